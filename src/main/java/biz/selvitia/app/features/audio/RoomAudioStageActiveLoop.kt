/*
 * Starts two background workers in the caller's scope, then refreshes at once and again every five
 * seconds.
 */
package biz.selvitia.app.features.audio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private suspend fun RoomAudioStageController.setActiveLoop(
    scope: CoroutineScope,
) {
    scope.launch {
        setActiveFirstWorker()
    }
    scope.launch {
        setActiveSecondWorker()
    }

    refresh()
    // This loop never returns on its own; it stops only when its coroutine is cancelled.
    while (true) {
        delay(5000L)
        refresh()
    }
}
