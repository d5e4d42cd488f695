/*
 * Shared Compose pieces for gift catalogue screens: one maps each catalogue error to a localized
 * message in the theme's error color, one picks Arabic or English text from the configuration's
 * first locale, and one draws a previous/next paging row. The paging row keeps no state; callers
 * pass the flags and callbacks.
 */
package biz.selvitia.app.features.gifts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import androidx.core.os.ConfigurationCompat

@Composable
fun GiftCatalogErrorText(e: GiftCatalogError) {
    // Used as an expression, this when has no else branch, so any new error case needs its own
    // string here.
    val text = stringResource(when (e) {
        GiftCatalogError.UNSUPPORTED -> R.string.gift_catalog_unsupported
        GiftCatalogError.DISCONNECTED -> R.string.gift_catalog_disconnected
        GiftCatalogError.FORBIDDEN -> R.string.gift_catalog_forbidden
        GiftCatalogError.UNCERTAIN -> R.string.gift_catalog_uncertain
        GiftCatalogError.CONFLICT -> R.string.gift_catalog_conflict
        GiftCatalogError.SERVER -> R.string.gift_catalog_error
    })
    Text(
        text = text,
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodyMedium
    )
}

/** Picks the Arabic or English text by the current locale, falling back to the other when blank. */
@Composable
fun giftLocalized(ar: String, en: String): String {
    // Only the first locale counts, so English then Arabic gives English; a missing locale also
    // gives English.
    val arabic = ConfigurationCompat.getLocales(LocalConfiguration.current)[0]?.language == "ar"
    // For example, Arabic with ar blank returns en; if both are blank, the blank text is returned.
    return if (arabic) ar.ifBlank { en } else en.ifBlank { ar }
}

@Composable
fun GiftCatalogPaging(
    hasPrevious: Boolean,
    hasNext: Boolean,
    loading: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit
) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // While loading, both buttons are disabled, so a second page request cannot start during a
        // fetch.
        Button(
            onClick = onPrevious,
            enabled = hasPrevious && !loading
        ) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, null) }
        Button(
            onClick = onNext,
            enabled = hasNext && !loading
        ) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null) }
    }
}
