/*
 * Click handler that asks the view model to join one discovered room, handing it the join-request
 * callback and a follow-up step that opens the chat.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.chat.model.DiscoveredRoom

internal class JoinDiscoveredRoomAction(private val viewModel: RosterViewModel, private val room: DiscoveredRoom, private val onJoinRequest: (DiscoveredRoom) -> Unit, private val onChatClick: (String, Boolean, Long?) -> Unit) : () -> Unit {
    override fun invoke() {
        // The chat-opening step is wrapped in OpenChatByJidFromDiscoveredAction, so the JID it
        // opens comes from the view model when it calls back, not from this class.
        this.viewModel.joinDiscoveredRoomWithBestNickname(this.room, this.onJoinRequest, OpenChatByJidFromDiscoveredAction(this.onChatClick))
    }
}
