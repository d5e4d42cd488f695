/*
 * Reloads a room's flashes whenever its update stream signals, conflating signals that arrive
 * while a reload is still pending.
 */
package biz.selvitia.app.features.flashes

import kotlinx.coroutines.flow.conflate

internal suspend fun collectRoomFlashUpdates(viewModel: RoomFlashViewModel, room: String) {
    // Conflate keeps only the newest signal while the collector is busy, so a burst of updates
    // triggers one reload.
    viewModel.updates(room).conflate().collect(RoomFlashEmitCollector(viewModel, room))
}
