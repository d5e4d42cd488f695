/*
 * Renders the wallet's distinction inventory in Compose: a row of filter chips for distinction
 * kinds, and a card for each owned entitlement. Each card turns its entitlement into a product so
 * DistinctionPreview can draw it, then shows the localized title, the selection state and the
 * expiry. It offers one action: disable display if the entitlement is selected, otherwise use it.
 * Chips report the chosen kind through onSelect. While busy, the chips are hidden and the card
 * buttons are disabled.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import biz.selvitia.app.core.util.xmpp.DistinctionEntitlement
import biz.selvitia.app.core.util.xmpp.DistinctionProduct
import biz.selvitia.app.features.scenes.SceneRepository
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import androidx.compose.material3.Button
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton

@Composable
internal fun RowScope.distinctionDisableDisplayText() {
    Text(stringResource(id = R.string.distinction_disable_display))
}

@Composable
internal fun RowScope.distinctionUseStyleText() {
    Text(stringResource(id = R.string.distinction_use_style))
}

@Composable
fun DistinctionKindFilters(selected: String, onSelect: (String) -> Unit, busy: Boolean) {
    // While busy, nothing is emitted, so the chip row disappears instead of showing disabled
    // chips.
    if (busy) return
    // These keys serve as labels through distinctionKindTitle and are also passed back to
    // onSelect; "all" is treated like any other kind.
    val kinds = listOf("all", "badge", "entrance", "style", "frame", "font", "phrase")
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), content = {
        items(kinds) { kind ->
            FilterChip(selected = selected == kind, onClick = { onSelect(kind) }, label = {
                Text(stringResource(distinctionKindTitle(kind)))
            })
        }
    })
}

@Composable
fun DistinctionOwnedCard(
    entitlement: DistinctionEntitlement,
    repository: SceneRepository,
    busy: Boolean,
    onUse: () -> Unit,
    onDisable: () -> Unit,
) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            // The Arabic title is used only when the default locale's language is "ar"; every
            // other language gets the English title.
            Text(if (Locale.getDefault().language == "ar") entitlement.titleAr else entitlement.titleEn,
                style = MaterialTheme.typography.titleSmall)
            Text(stringResource(distinctionKindTitle(entitlement.kind)), style = MaterialTheme.typography.labelMedium)
            // Builds a DistinctionProduct only to feed DistinctionPreview, copying product, kind,
            // titles and style from the entitlement and filling the remaining fields with zeros,
            // 48 and false.
            val product = DistinctionProduct(entitlement.product, entitlement.kind,
                entitlement.titleAr, entitlement.titleEn, entitlement.style, 0L, 0L, 0L, 0L, 48, false, 0L)
            DistinctionPreview(product, entitlement.phrase, repository)
            Text(stringResource(if (entitlement.selected) R.string.distinction_selected_now else R.string.distinction_owned_inactive),
                color = if (entitlement.selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant)
            // expiresAt is in seconds
            val expiresText = DateFormat.getDateTimeInstance().format(Date(entitlement.expiresAt * 1000L))
            // The default-locale date-time text fills the placeholder of the distinction_expires
            // string.
            Text(stringResource(R.string.distinction_expires, expiresText), style = MaterialTheme.typography.bodySmall)
            // A selected entitlement gets a filled disable button and an unselected one an
            // outlined use button; busy disables either.
            if (entitlement.selected) Button(onDisable, enabled = !busy) { distinctionDisableDisplayText() }
            else {
                OutlinedButton(onUse, enabled = !busy) { distinctionUseStyleText() }
            }
        }
    }
}
