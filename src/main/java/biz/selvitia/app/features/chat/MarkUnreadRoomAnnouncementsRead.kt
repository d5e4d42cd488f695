package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomAnnouncement
import java.util.concurrent.CancellationException

/**
 * Marks every unread room announcement as read on the server and updates the UI state
 * for each announcement once its request has completed.
 */
internal suspend fun markUnreadRoomAnnouncementsRead(
    announcements: MutableState<List<RoomAnnouncement>>,
    viewModel: ChatViewModel,
) {
    // Filters a snapshot once, so announcements added during the loop are not processed here.
    val unread = announcements.value.filter { !it.isRead }
    unread.forEach { ann ->
        try {
            viewModel.xmppManager.markRoomAnnouncementRead(viewModel.contactJid, ann.id)
            // Flag the announcement as read in the UI state right away
            announcements.value = announcements.value.map {
                if (it.id == ann.id) it.copy(isRead = true) else it
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still stops the loop; other failures are ignored.
            throw e
        } catch (_: Exception) {}
    }
}
