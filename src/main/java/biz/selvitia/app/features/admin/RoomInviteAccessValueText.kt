package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text

import biz.selvitia.app.core.util.xmpp.RoomInviteAccess

import kotlin.text.StringsKt


@Composable
internal fun RoomInviteAccessValueText(entry: RoomInviteAccess) {
    // The value goes through l0 with '@', the same as room and buyer.
    Text(StringsKt.l0(entry.value, '@'))
}
