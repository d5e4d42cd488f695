/*
 * Lays out the call privacy screen body as a full-size LazyColumn whose single item shows
 * CallPrivacyControls. renderPrivacyContent passes LazyColumn a remembered lambda that calls
 * buildPrivacyItem, which adds that item. The title text and back-arrow icon are separate
 * composables that callers place themselves.
 */
package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import biz.selvitia.app.R
import biz.selvitia.app.features.settings.sections.CallPrivacyControls

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope

@Composable
fun renderCallPrivacyControls(itemScope: LazyItemScope) {
    CallPrivacyControls()
}

@Composable
fun renderPrivacyTitle() {
    Text(stringResource(R.string.calls_privacy))
}

@Composable
fun renderBackButton() {
    // The string resource is the icon's content description for accessibility services.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back_cd))
}

fun buildPrivacyItem(lazyListScope: LazyListScope) {
    // Inside the item lambda, this is the LazyItemScope, which is passed on to the renderer.
    lazyListScope.item(content = { renderCallPrivacyControls(this) })
}

// List holding the call privacy controls, padded by the given insets.
@Composable
fun renderPrivacyContent(insets: PaddingValues) {
    val padding = Dp(16.0f)
    // remember keeps the same lambda instance across recompositions.
    val content = remember { { lazyListScope: LazyListScope -> buildPrivacyItem(lazyListScope) } }
    // The insets pad the column from outside, while the 16 dp contentPadding pads the items inside
    // the scrolling area.
    LazyColumn(modifier = Modifier.fillMaxSize().padding(insets), contentPadding = PaddingValues(padding, padding, padding, padding), content = content)
}
