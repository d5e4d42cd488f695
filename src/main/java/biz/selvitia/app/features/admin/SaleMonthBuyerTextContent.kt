/*
 * Shows a sale's month and buyer, joined by " · ".
 */
package biz.selvitia.app.features.admin

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.RoomOfferSale

internal class SaleMonthBuyerTextContent(
    private val sale: RoomOfferSale,
) {
    @Composable
    operator fun invoke() {
        // Only the part of the buyer before the first '@' is shown. A buyer with no '@' is shown
        // in full.
        Text(text = (sale.month + " · ") + (sale.buyer).substringBefore(delimiter = '@'))
    }
}
