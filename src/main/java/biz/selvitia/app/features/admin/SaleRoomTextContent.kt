/*
 * Shows the sale's room as its text before the first '@'. A room with no '@' is shown whole.
 */
package biz.selvitia.app.features.admin

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.RoomOfferSale

internal class SaleRoomTextContent(
    private val sale: RoomOfferSale,
) {
    @Composable
    operator fun invoke() {
        Text(text = (sale.room).substringBefore(delimiter = '@'))
    }
}
