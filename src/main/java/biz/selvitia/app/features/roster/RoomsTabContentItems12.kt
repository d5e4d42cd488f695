/*
 * Renders one saved-room entry of a lazy list: the item at the given index is cast to SavedRoom
 * and shown as a RoomCard with the saved badge on. Clicks go either to the constructor callbacks
 * or to the view model. A join is requested only when the view model reports the room as not
 * joined.
 */
package biz.selvitia.app.features.roster

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import biz.selvitia.app.features.chat.model.SavedRoom
import biz.selvitia.app.util.toUsername

/**
 * Helper class for: "Saved Rooms" Section
 */
class RoomsTabContentItems12(
    private val items: List<Any>,
    private val viewModel: RosterViewModel,
    private val onChatClick: (String, String, String?) -> Unit,
    private val onJoinRequest: (String) -> Unit
): @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemListScope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException if the entry at this index is not a SavedRoom, so the
        // list passed in must hold only this section's items.
        val room = items[index] as SavedRoom
        val roomUsername = room.roomJid.toUsername()

        RoomCard(
            viewModel = viewModel,
            roomUsername = roomUsername,
            roomJid = room.roomJid,
            // Fall back to the JID's local part when the room has no displayable name
            roomName = room.roomName.safeRoomDisplayText() ?: room.roomJid.toUsername(),
            showSavedBadge = true,
            onChatClick = { onChatClick(room.roomJid, room.roomJid.toUsername(), room.roomName) },
            onEditSaveClick = {
                if (!viewModel.isRoomJoined(room.roomJid)) {
                    // The edit/save action acts as join-or-open: an unjoined room triggers a join
                    // request, and a joined one opens its chat with the same arguments the card's
                    // own click uses.
                    onJoinRequest(room.roomJid)
                } else {
                    onChatClick(room.roomJid, room.roomJid.toUsername(), room.roomName)
                }
            },
            onRemoveFromSavedClick = { viewModel.removeFromSaved(room.roomJid) }
        )
    }
}
