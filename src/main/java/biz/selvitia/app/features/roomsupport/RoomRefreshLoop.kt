/*
 * Loads the room once, reloads it on each pushed room update in a child coroutine, then reloads it
 * every 600,000 ms until the scope is cancelled.
 */
package biz.selvitia.app.features.roomsupport

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.roomRefreshLoop(
    viewModel: RoomSupportViewModel,
    room: String
) {
    viewModel.loadRoom(room)
    launch { viewModel.roomUpdates(room).collect { viewModel.loadRoom(room) } }
    // Fallback refresh every 10 minutes
    while (true) {
        delay(600_000L)
        viewModel.loadRoom(room)
    }
}
