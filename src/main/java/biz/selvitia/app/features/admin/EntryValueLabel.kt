/*
 * Shows an access entry's value cut at the first '@', so "user@host" appears as "user". A value
 * with no '@' is shown whole.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.RoomInviteAccess
import androidx.compose.material3.Text

@Composable
private fun EntryValueLabel(entry: RoomInviteAccess) {
    Text(entry.value.substringBefore('@'))
}
