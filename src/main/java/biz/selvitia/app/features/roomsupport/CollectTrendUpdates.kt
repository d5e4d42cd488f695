/*
 * Collects trend update signals through a TrendCollector, conflating them so a slow reload drops
 * stale signals.
 */
package biz.selvitia.app.features.roomsupport

import kotlinx.coroutines.flow.conflate

internal suspend fun collectTrendUpdates(viewModel: RoomSupportViewModel, previous: Boolean) {
    viewModel.trendUpdates().conflate().collect(TrendCollector(previous, viewModel))
}
