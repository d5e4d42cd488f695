package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.RoomInviteAccess

import kotlin.text.StringsKt

import unnamed.f26

@Composable
internal fun RoomInviteAccessValueText(entry: RoomInviteAccess) {
    // The value goes through l0 with '@', the same as room and buyer.
    f26.b(StringsKt.l0(entry.value, '@'))
}
