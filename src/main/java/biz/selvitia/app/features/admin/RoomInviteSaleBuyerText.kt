package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text

import biz.selvitia.app.core.util.xmpp.RoomInviteSale

import kotlin.text.StringsKt


@Composable
internal fun RoomInviteSaleBuyerText(sale: RoomInviteSale) {
    // The line reads the month, a middle dot, then the buyer passed through l0 with '@'.
    Text(
        "${sale.month} · ${StringsKt.l0(sale.buyer, '@')}"
    )
}
