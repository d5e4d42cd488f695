/*
 * Draws the room of one room offer sale as a line of text, cut at the first '@'.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.RoomOfferSale

import androidx.compose.material3.Text

class SaleRoomLabel(
    private val sale: RoomOfferSale
) {
    @Composable
    public operator fun invoke() {
        Text(sale.room.substringBefore('@'))
    }
}
