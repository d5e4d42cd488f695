/*
 * Turns an invitation acceptance, with an optional password and nickname, into a call on the view
 * model.
 */
package biz.selvitia.app.features.roster.components

import biz.selvitia.app.features.chat.model.RoomInvitation
import biz.selvitia.app.features.roster.RosterViewModel

private class AcceptInvitationCallback(
    private val viewModel: RosterViewModel,
    private val onChatClick: (String, Boolean, Long?) -> Unit,
) : (RoomInvitation, String?, String?) -> Unit {
    override fun invoke(invitation: RoomInvitation, password: String?, nickname: String?) {
        // The view model gets a ChatClickCallback, so any id it reports reaches onChatClick.
        viewModel.acceptRoomInvitation(invitation, password, nickname, ChatClickCallback(onChatClick))
    }
}
