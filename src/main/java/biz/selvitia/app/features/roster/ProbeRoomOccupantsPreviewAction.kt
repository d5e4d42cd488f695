/*
 * Suspend function value that runs the view model's occupant-preview probe for one discovered
 * room. It takes a CoroutineScope so that it fits a suspend (CoroutineScope) -> Unit slot.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.chat.model.DiscoveredRoom
import kotlinx.coroutines.CoroutineScope

internal class ProbeRoomOccupantsPreviewAction(private val viewModel: RosterViewModel, private val room: DiscoveredRoom) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the room's JID reaches the view model, and the call suspends until
        // probeRoomOccupantsPreview returns.
        this.viewModel.probeRoomOccupantsPreview(this.room.roomJid)
    }
}
