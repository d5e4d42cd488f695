/*
 * Draws one sale's month and buyer on a single text line, the buyer cut at the first '@'
 * like the other sale labels.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.RoomOfferSale

import androidx.compose.material3.Text

class SaleMonthBuyerLabel(
    private val sale: RoomOfferSale
) {
    @Composable
    public operator fun invoke() {
        // Month and buyer separated by a middle dot (U+00B7) with single spaces.
        Text(
            "${sale.month} \u00b7 ${sale.buyer.substringBefore('@')}",
        )
    }
}
