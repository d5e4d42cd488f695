/*
 * Displays an access entry's kind string as is, with no translation or mapping.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.RoomInviteAccess
import androidx.compose.material3.Text

@Composable
private fun EntryKindLabel(entry: RoomInviteAccess) {
    Text(entry.kind)
}
