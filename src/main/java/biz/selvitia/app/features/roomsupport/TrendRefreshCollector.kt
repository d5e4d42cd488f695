/*
 * Handles each emitted Unit by loading the trend after a 350 ms pause, but only when previous is
 * false.
 */
package biz.selvitia.app.features.roomsupport

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

private class TrendRefreshCollector(
    private val previous: Boolean,
    private val viewModel: RoomSupportViewModel,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        if (!previous) {
            // delay is cancellable, so a collection cancelled during the pause never reaches
            // loadTrend.
            delay(350L)
            viewModel.loadTrend()
        }
    }
}
