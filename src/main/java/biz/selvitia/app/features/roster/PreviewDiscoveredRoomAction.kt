/*
 * Click handler that asks the view model to preview the occupants of one discovered room, passing
 * the whole DiscoveredRoom.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.chat.model.DiscoveredRoom

internal class PreviewDiscoveredRoomAction(private val viewModel: RosterViewModel, private val room: DiscoveredRoom) : () -> Unit {
    override fun invoke() {
        this.viewModel.previewRoomOccupants(this.room)
    }
}
