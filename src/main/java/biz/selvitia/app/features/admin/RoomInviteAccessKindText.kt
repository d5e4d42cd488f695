package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.RoomInviteAccess

import unnamed.f26

@Composable
internal fun RoomInviteAccessKindText(entry: RoomInviteAccess) {
    // The kind string is shown as stored, with no resource lookup.
    f26.b(
        entry.kind
    )
}
