/*
 * Loads the room's announcement notices into the given state at start, then every 60 seconds until
 * cancelled.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState

import biz.selvitia.app.core.util.xmpp.RoomAnnouncement

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay

private suspend fun ChatViewModel.refreshRoomAnnouncements(roomAnnouncements: MutableState<List<RoomAnnouncement>>) {
    var refreshSucceeded = try {
        roomAnnouncements.value = xmppManager.getRoomAnnouncements(contactJid).notices
        true
    } catch (error: CancellationException) {
        throw error
    } catch (_: Exception) {
        false
    }

    // A failed refresh spends one extra pass before the next delayed attempt.
    while (true) {
        if (refreshSucceeded) {
            delay(60_000)
            refreshSucceeded = try {
                roomAnnouncements.value = xmppManager.getRoomAnnouncements(contactJid).notices
                true
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                false
            }
        } else {
            // After a failure the state keeps its last list, and the next try still waits the full
            // 60 seconds. For example, a failure at start is retried at 60 s.
            refreshSucceeded = true
        }
    }
}
