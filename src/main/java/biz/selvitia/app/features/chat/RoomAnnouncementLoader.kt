/*
 * Loads the chat contact's room announcements immediately, then refreshes them every minute until
 * the coroutine is cancelled.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomAnnouncement
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

internal suspend fun loadRoomAnnouncements(
    viewModel: ChatViewModel,
    roomAnnouncements: MutableState<List<RoomAnnouncement>>
) {
    suspend fun fetchAnnouncements() {
        try {
            roomAnnouncements.value =
                viewModel.xmppManager.getRoomAnnouncements(viewModel.contactJid).notices
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            // Keep the current announcements when the request fails.
        }
    }

    fetchAnnouncements()
    while (true) {
        delay(60_000)
        fetchAnnouncements()
    }
}
