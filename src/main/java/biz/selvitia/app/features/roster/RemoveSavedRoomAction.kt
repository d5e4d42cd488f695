/*
 * Click handler that asks the view model to remove a saved room, identified only by its roomJid.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.chat.model.SavedRoom

internal class RemoveSavedRoomAction(private val viewModel: RosterViewModel, private val room: SavedRoom) : () -> Unit {
    override fun invoke() {
        this.viewModel.removeSavedRoom(this.room.roomJid)
    }
}
