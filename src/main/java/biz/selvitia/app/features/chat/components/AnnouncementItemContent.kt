/*
 * Shows the announcement at a list index as an AnnouncementCard with the audience hidden, callable
 * as a column item slot.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.RoomAnnouncement
import androidx.compose.foundation.layout.ColumnScope

private class AnnouncementItemContent(
    private val items: List<Any?>,
) : @Composable (ColumnScope, Int) -> Unit {
    @Composable
    override fun invoke(col: ColumnScope, index: Int) {
        // Throws if the entry at index is not a RoomAnnouncement; index must lie within items.
        val item: RoomAnnouncement = items[index] as RoomAnnouncement

        AnnouncementCard(
            announcement = item,
            showAudience = false
        )
    }
}
