package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import biz.selvitia.app.core.util.xmpp.RoomAnnouncement

import unnamed.ColumnScope2

/**
 * Item content for the announcements list: shows each announcement as a card, with a delete
 * action only while the user can manage announcements and nothing is loading.
 */
private class AnnouncementItemContent(
    private val items: List<RoomAnnouncement>,
    private val pendingDelete: MutableState<RoomAnnouncement?>,
    private val canManage: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
) : @Composable (ColumnScope2, Int) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope2, index: Int) {
        val announcement = items[index]
        // A null callback is passed while managing is disallowed or something is loading. Tapping
        // delete only records the item in pendingDelete.
        AnnouncementCard(
            announcement,
            true,
            if (canManage.value && !loading.value) {
                { pendingDelete.value = announcement }
            } else {
                null
            },
        )
    }
}
