/*
 * Reacts to trend update signals by reloading the current trend after 350 ms, and ignores them
 * when the previous trend is shown.
 */
package biz.selvitia.app.features.roomsupport

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class TrendCollector(
    private val previous: Boolean,
    private val viewModel: RoomSupportViewModel
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        if (!previous) {
            delay(350L)
            viewModel.loadTrend()
        }
    }
}
