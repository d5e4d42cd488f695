/*
 * Joins a saved room through the same view-model join path as discovered rooms, by first
 * rebuilding it as a DiscoveredRoom.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.chat.model.DiscoveredRoom
import biz.selvitia.app.features.chat.model.SavedRoom

internal class JoinSavedRoomAction(private val viewModel: RosterViewModel, private val room: SavedRoom, private val onJoinRequest: (DiscoveredRoom) -> Unit, private val onChatClick: (String, Boolean, Long?) -> Unit) : () -> Unit {
    override fun invoke() {
        // Only roomJid and roomName are copied into the DiscoveredRoom, so no other SavedRoom data
        // reaches the join. The chat then opens through OpenChatByJidFromSavedAction, using the
        // JID the view model passes back.
        this.viewModel.joinDiscoveredRoomWithBestNickname(DiscoveredRoom(this.room.roomJid, this.room.roomName), this.onJoinRequest, OpenChatByJidFromSavedAction(this.onChatClick))
    }
}
