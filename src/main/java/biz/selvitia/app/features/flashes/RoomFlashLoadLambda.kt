/*
 * Loads the room once, starts update collection and local expiry as children of the receiver
 * scope, then reloads every ten minutes.
 */
package biz.selvitia.app.features.flashes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private suspend fun CoroutineScope.loadRoomFlash(viewModel: RoomFlashViewModel, room: String) {
    viewModel.load(room)
    launch { collectRoomFlashUpdates(viewModel, room) }
    launch { expireRoomFlashLoop(viewModel) }
    // Never returns. Cancelling the receiver scope stops this loop and both launched children.
    while (true) {
        // 10 × 60,000 ms is 600,000 ms, which is ten minutes.
        delay(10 * 60_000)
        viewModel.load(room)
    }
}
