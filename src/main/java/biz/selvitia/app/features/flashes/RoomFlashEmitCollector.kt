/*
 * Turns each update signal into a room reload after a short wait.
 */
package biz.selvitia.app.features.flashes

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class RoomFlashEmitCollector(
    private val viewModel: RoomFlashViewModel,
    private val room: String,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Waits 350 ms; signals arriving meanwhile are merged by the upstream conflate.
        delay(350)
        viewModel.load(room)
    }
}
