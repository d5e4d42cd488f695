package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text

import biz.selvitia.app.core.util.xmpp.RoomInviteSale

@Composable
internal fun RoomInviteSaleBuyerText(sale: RoomInviteSale) {
    // The line reads the month, a middle dot, then the buyer's part before '@'.
    Text(
        "${sale.month} · ${sale.buyer.substringBefore('@')}"
    )
}
