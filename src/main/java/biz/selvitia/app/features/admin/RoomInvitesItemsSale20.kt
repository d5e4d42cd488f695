/*
 * Renders the row for one invite sale, read from items by index. Unlike the access and delivery
 * rows, it takes no shared state, so its three content lambdas receive only the sale.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.RoomInviteSale
import unnamed.rz2
import androidx.compose.foundation.lazy.LazyItemScope

// Row content for one invite sale in the admin list.
class RoomInvitesItemsSale20(
    private val items: List<RoomInviteSale>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, i: Int) {
        val sale = this@RoomInvitesItemsSale20.items[i]
        rz2.a(
            headlineContent = { SaleHeadlineContent(sale) },
            supportingContent = { SaleSupportingContent(sale) },
            trailingContent = { SaleTrailingContent(sale) },
        )
    }
}
