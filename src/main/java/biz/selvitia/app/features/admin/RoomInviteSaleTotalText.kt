/*
 * Shows a sale's count and income through the room_invites_sale_total string resource, which gets
 * them as format arguments in that order.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomInviteSale


@Composable
internal fun RoomInviteSaleTotalText(sale: RoomInviteSale) {
    Text(
        stringResource(R.string.room_invites_sale_total, sale.count, sale.income)
    )
}
