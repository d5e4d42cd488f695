/*
 * Renders the room-invitation group at a given index for a Compose list. It passes the group, the
 * view model's defaultMucNickname and two handlers to RoomInvitationGroupCard. The open handler
 * receives onChatClick, and the accept handler receives the same group of invitations.
 */
package biz.selvitia.app.features.roster.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import biz.selvitia.app.features.roster.RosterViewModel
import unnamed.ColumnScope2

// Content of one group of room invitations in the open chats list.
class RoomInvitationItemContent(
    private val items: List<List<RoomInvitation>>,
    private val viewModel: RosterViewModel,
    private val onChatClick: (chatJid: String, accountJid: String, threadId: String?) -> Unit,
) : Function4<ColumnScope2, Int, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        itemScope: ColumnScope2,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // Each entry of items is a whole group, so items[index] is a list of invitations. index
        // must be in range, and the same group feeds both the card and ChatInvitationAccept.
        RoomInvitationGroupCard(
            invitations = items[index],
            defaultNickname = viewModel.defaultMucNickname,
            onOpenChat = ChatInvitationClick(
                viewModel = viewModel,
                onChatClick = onChatClick,
            ),
            onAccept = ChatInvitationAccept(
                viewModel = viewModel,
                invitations = items[index],
            ),
        )
    }
}
