package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.RoomInviteSale

import kotlin.text.StringsKt

import unnamed.f26

@Composable
internal fun RoomInviteSaleBuyerText(sale: RoomInviteSale) {
    // The line reads the month, a middle dot, then the buyer passed through l0 with '@'.
    f26.b(
        "${sale.month} · ${StringsKt.l0(sale.buyer, '@')}"
    )
}
