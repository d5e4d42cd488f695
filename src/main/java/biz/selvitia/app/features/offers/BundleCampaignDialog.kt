/*
 * Shows a bundle offer in an alert dialog: a gradient header card with an exclusive label, the
 * price, the localized description and the end date, then a preview and component summary for each
 * catalog item, a merchants action and an optional spacer. The header fades and slides in once per
 * offer code and revision, but only when scene animation and the auto-play setting both allow it;
 * otherwise it appears at full strength with no animation. The confirm button calls
 * onOpenRecharge, and both the dismiss button and the dialog's dismiss request call onDismiss.
 */
package biz.selvitia.app.features.offers

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.LocalizedAlertDialog
import biz.selvitia.app.core.ui.theme.LocalAppSettings
import biz.selvitia.app.features.catalog.ServiceCatalogItem
import biz.selvitia.app.features.catalog.ServiceCatalogPreview
import biz.selvitia.app.features.catalog.catalogLocalized
import biz.selvitia.app.features.scenes.SceneSource
import biz.selvitia.app.features.scenes.scenePerformance

@Composable
fun BundleCampaignDialog(
    offer: BundleOffer,
    componentItems: List<ServiceCatalogItem>,
    onDismiss: () -> Unit,
    onOpenRecharge: () -> Unit,
    onOpenMerchants: () -> Unit,
    showCloseAction: Boolean = false,
    sceneSource: SceneSource? = null
) {
    val scene = scenePerformance()
    // Both conditions must hold, so turning off either scene animation or the auto-play setting
    // leaves the header fully shown from the first frame.
    val autoPlay = scene.animate && LocalAppSettings.current.autoPlayAnimatedMedia
    // Starts hidden only when the entry animation will play; revealed once per offer revision.
    var revealed by remember(offer.code, offer.revision) { mutableStateOf(!autoPlay) }
    // Uses the same keys as the remembered flag, so it runs after the first composition for each
    // offer revision and moves the target from 0 to 1, which starts the animation. When autoPlay
    // is false, revealed already starts true and this write changes nothing.
    LaunchedEffect(offer.code, offer.revision) {
        revealed = true
    }
    // The animated value starts at the first target, 0 when hidden. With a 0 ms duration, any
    // later change jumps straight to the end instead of animating.
    val reveal by animateFloatAsState(
        targetValue = if (revealed) 1f else 0f,
        animationSpec = tween(durationMillis = if (autoPlay) 220 else 0),
        label = "campaign-entry"
    )

    // The list inside is capped at 420 dp, so a long component list scrolls within the dialog
    // rather than growing it.
    LocalizedAlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = catalogLocalized(offer.definition.titleAr, offer.definition.titleEn)
            )
        },
        text = {
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier
                    .testTag("bundle-campaign-items")
                    .heightIn(max = 420.dp)
            ) {
                item {
                    Column(
                        modifier = Modifier.fillMaxWidth().graphicsLayer {
                            // At reveal 0 the card is at alpha 0.6 and 8 dp lower; at 0.5 it is at
                            // alpha 0.8 and 4 dp lower; at 1 it is opaque and in place. The state
                            // is read inside the layer block, so animation frames update the layer
                            // without recomposing the column.
                            alpha = 0.6f + 0.4f * reveal
                            translationY = (1f - reveal) * 8.dp.toPx()
                        }.background(
                            brush = Brush.linearGradient(
                                listOf(
                                    MaterialTheme.colorScheme.primaryContainer,
                                    MaterialTheme.colorScheme.tertiaryContainer
                                )
                            ),
                            shape = MaterialTheme.shapes.large
                        ).padding(16.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.bundle_campaign_exclusive),
                            style = MaterialTheme.typography.labelMedium
                        )
                        Text(
                            text = stringResource(R.string.bundle_price, offer.definition.price),
                            style = MaterialTheme.typography.headlineSmall
                        )
                        Text(
                            text = catalogLocalized(offer.definition.descriptionAr, offer.definition.descriptionEn)
                        )
                        Text(
                            text = stringResource(R.string.bundle_campaign_until, formatBundleDate(offer.definition.endsAt))
                        )
                    }
                }
                for (catalogItem in componentItems) {
                    // Each catalog code in componentItems must be unique, because LazyColumn item
                    // keys must be unique.
                    item(key = catalogItem.code) {
                        ServiceCatalogPreview(item = catalogItem, scenes = sceneSource)
                        // single throws unless exactly one component in the offer definition has
                        // this catalog item's code, so every listed item needs exactly one
                        // matching component.
                        BundleComponentSummary(
                            component = offer.definition.components.single { it.code == catalogItem.code },
                            expiry = offer.definition.redeemDays
                        )
                    }
                }
                item {
                    HorizontalDivider()
                }
                item {
                    TextButton(
                        onClick = onOpenMerchants,
                        content = { Text(stringResource(R.string.bundle_merchants_action)) },
                    )
                }
                // Only the trailing spacer depends on showCloseAction; the Close dismiss button is
                // shown whether the flag is set or not.
                if (showCloseAction) {
                    item {
                        Spacer(Modifier.height(8.dp))
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = onOpenRecharge,
                content = { Text(stringResource(R.string.bundle_recharge_action)) },
            )
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                content = { Text(stringResource(R.string.common_close)) },
            )
        },
    )
}
