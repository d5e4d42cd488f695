/*
 * Loads the current or previous trend, follows update signals in a child coroutine, and every
 * 600,000 ms reloads the current trend, so the previous trend loads only once.
 */
package biz.selvitia.app.features.roomsupport

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.trendRefreshLoop(
    viewModel: RoomSupportViewModel,
    previous: Boolean
) {
    if (previous) {
        viewModel.loadPreviousTrend()
    } else {
        viewModel.loadTrend()
    }
    launch { collectTrendUpdates(viewModel, previous) }
    // Fallback refresh every 10 minutes
    while (true) {
        delay(600_000L)
        if (!previous) {
            viewModel.loadTrend()
        }
    }
}
