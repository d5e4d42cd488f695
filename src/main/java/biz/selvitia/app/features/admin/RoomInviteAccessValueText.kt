package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text

import biz.selvitia.app.core.util.xmpp.RoomInviteAccess


@Composable
internal fun RoomInviteAccessValueText(entry: RoomInviteAccess) {
    // The value is cut at the first '@', the same as room and buyer.
    Text(entry.value.substringBefore('@'))
}
