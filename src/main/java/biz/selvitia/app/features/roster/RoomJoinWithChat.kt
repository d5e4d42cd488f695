/*
 * Click action that joins a discovered room, then opens its chat.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.chat.model.DiscoveredRoom

/** Joins a discovered room and opens its chat once joined. */
private class RoomJoinWithChat(
    private val viewModel: RosterViewModel,
    private val room: DiscoveredRoom,
    private val onJoinRequest: (DiscoveredRoom) -> Unit,
    private val onChatClick: (String, Boolean, Long?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The chat opens with the JID handed to the completion callback, not with room.roomJid.
        viewModel.joinDiscoveredRoomWithBestNickname(room, onJoinRequest) { jid ->
            onChatClick(jid, true, null)
        }
    }
}
