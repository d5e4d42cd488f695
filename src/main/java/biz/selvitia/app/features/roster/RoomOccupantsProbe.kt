package biz.selvitia.app.features.roster

import biz.selvitia.app.features.chat.model.DiscoveredRoom
import kotlinx.coroutines.CoroutineScope

/** Effect body that probes the occupants preview of a discovered room. */
private class RoomOccupantsProbe(
    private val viewModel: RosterViewModel,
    private val room: DiscoveredRoom,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the JID is passed; the room name plays no part in the probe.
        viewModel.probeRoomOccupantsPreview(room.roomJid)
    }
}
