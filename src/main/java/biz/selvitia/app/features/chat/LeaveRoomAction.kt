/*
 * Leaves the current room and passes the manager's result to the callback, passing false on any
 * failure.
 */
package biz.selvitia.app.features.chat

import java.util.concurrent.CancellationException

internal suspend fun ChatViewModel.leaveRoomWith(onResult: (Boolean) -> Unit) {

    try {
        onResult(
            xmppManager.leaveRoom(
                contactJid
            )
        )
    } catch (cancellation: CancellationException) {
        // Rethrown so coroutine cancellation still propagates and the callback is skipped.
        throw cancellation
    } catch (error: Exception) {
        onResult(false)
    } finally {
        // Cleared on success, failure and cancellation alike.
        leavingRoom = false
    }
}
