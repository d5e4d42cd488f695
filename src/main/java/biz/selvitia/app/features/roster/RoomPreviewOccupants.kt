package biz.selvitia.app.features.roster

import biz.selvitia.app.features.chat.model.DiscoveredRoom

/** Shows the occupants preview of a discovered room. */
private class RoomPreviewOccupants(
    private val viewModel: RosterViewModel,
    private val room: DiscoveredRoom,
) : () -> Unit {
    /**
     * Passes the whole room, unlike RoomOccupantsProbe, which passes only its JID.
     */
    override fun invoke() = viewModel.previewRoomOccupants(room)
}
