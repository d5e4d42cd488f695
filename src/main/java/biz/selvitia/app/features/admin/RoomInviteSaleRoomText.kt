package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.RoomInviteSale

import kotlin.text.StringsKt

import unnamed.f26

@Composable
internal fun RoomInviteSaleRoomText(sale: RoomInviteSale) {
    // The room value is shown only after passing through l0 with '@'.
    f26.b(StringsKt.l0(sale.room, '@'))
}
