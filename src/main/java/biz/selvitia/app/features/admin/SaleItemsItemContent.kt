/*
 * Draws one row of the sales list for an index. The headline shows the room, the supporting text
 * shows the month and buyer, and the trailing slot shows the totals.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.RoomOfferSale

class SaleItemsItemContent(
    private val items: List<RoomOfferSale>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, it: Int) {
        // The index must fall within items, since List.get throws for any other index.
        val sale = items[it]
        ListItem(
            headlineContent = { SaleRoomTextContent(sale = sale)() },
            supportingContent = { SaleMonthBuyerTextContent(sale = sale)() },
            trailingContent = { SaleTotalTextContent(sale = sale)() },
        )
    }
}
