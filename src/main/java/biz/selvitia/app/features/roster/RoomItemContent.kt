/*
 * Renders one saved-room row in a lazy list: the index picks a SavedRoom from the captured list,
 * and RoomCard gets callbacks that open its chat, join it through the view model, or remove it
 * from the saved rooms.
 */
package biz.selvitia.app.features.roster

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import biz.selvitia.app.features.chat.model.DiscoveredRoom
import biz.selvitia.app.features.chat.model.SavedRoom
import biz.selvitia.app.util.toUsername

/** Row content for a saved room in the rooms tab. */
private class RoomItemContent(
    private val items: List<SavedRoom>,
    private val viewModel: RosterViewModel,
    private val onChatClick: (String, Boolean, Long?) -> Unit,
    private val onJoinRequest: (DiscoveredRoom) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items; an out-of-range index throws.
        val room = items[index]
        // The display name falls back to the JID's username when safeRoomDisplayText gives null,
        // and the row is always marked as joined.
        RoomCard(
            viewModel = viewModel,
            title = room.roomJid.toUsername(),
            roomJid = room.roomJid,
            roomName = safeRoomDisplayText(room.roomName) ?: room.roomJid.toUsername(),
            isJoined = true,
            onChatClick = { onChatClick(room.roomJid, true, null) },
            onJoinClick = {
                viewModel.joinDiscoveredRoomWithBestNickname(
                    DiscoveredRoom(room.roomJid, room.roomName),
                    onJoinRequest
                ) { jid -> onChatClick(jid, true, null) }
            },
            onLeaveClick = { viewModel.removeSavedRoom(room.roomJid) }
        )
    }
}
