/*
 * Click handler that saves a discovered room in the view model under both its JID and its room
 * name.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.chat.model.DiscoveredRoom

internal class SaveDiscoveredRoomAction(private val viewModel: RosterViewModel, private val room: DiscoveredRoom) : () -> Unit {
    override fun invoke() {
        this.viewModel.saveRoom(this.room.roomJid, this.room.roomName)
    }
}
