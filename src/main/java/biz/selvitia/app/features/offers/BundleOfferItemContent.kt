/*
 * Renders one lazy-list row for a bundle offer. The catalog item at the given index is shown as a
 * preview. Below it comes the bundle component whose code matches that item, with the offer
 * definition's redeem days passed as its expiry.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

import biz.selvitia.app.features.catalog.ServiceCatalogItem
import biz.selvitia.app.features.catalog.ServiceCatalogPreview
import biz.selvitia.app.features.scenes.SceneSource

class BundleOfferItemContent(private val items: List<ServiceCatalogItem>, private val scenes: SceneSource, private val offer: BundleOffer) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            ServiceCatalogPreview(
                item = item,
                scenes = scenes,
            )
            BundleComponentSummary(
                component = offer.definition.components.single { component -> component.code == item.code },
                expiry = offer.definition.redeemDays,
            )
        }
    }
}
