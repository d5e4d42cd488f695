/*
 * Shows an access entry's kind as it is, without cutting it at '@'.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text

import biz.selvitia.app.core.util.xmpp.RoomInviteAccess


@Composable
internal fun RoomInviteAccessKindText(entry: RoomInviteAccess) {
    Text(
        entry.kind
    )
}
