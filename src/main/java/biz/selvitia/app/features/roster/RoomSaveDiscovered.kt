package biz.selvitia.app.features.roster

import biz.selvitia.app.features.chat.model.DiscoveredRoom

/** Saves a discovered room with its name. */
private class RoomSaveDiscovered(
    private val viewModel: RosterViewModel,
    private val room: DiscoveredRoom,
) : () -> Unit {
    /**
     * Stores the discovered name, unlike RoomSaveClick, which saves joined rooms with null.
     */
    override fun invoke() = viewModel.saveRoom(room.roomJid, room.roomName)
}
