/*
 * Declines a group of room invitations by passing only the group's first invitation to the view
 * model.
 */
package biz.selvitia.app.features.roster.components

import biz.selvitia.app.features.chat.model.RoomInvitation
import biz.selvitia.app.features.roster.RosterViewModel

private class DeclineInvitationCallback(
    private val viewModel: RosterViewModel,
    private val group: List<RoomInvitation>,
) : () -> Unit {
    override fun invoke() {
        // first() throws NoSuchElementException on an empty group.
        viewModel.declineRoomInvitation(group.first())
    }
}
