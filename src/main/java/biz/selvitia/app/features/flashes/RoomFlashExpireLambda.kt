/*
 * Calls local expiry every 30 seconds until the coroutine is cancelled.
 */
package biz.selvitia.app.features.flashes

import kotlinx.coroutines.delay

internal suspend fun expireRoomFlashLoop(viewModel: RoomFlashViewModel) {
    while (true) {
        delay(30_000)
        viewModel.expireLocal()
    }
}
