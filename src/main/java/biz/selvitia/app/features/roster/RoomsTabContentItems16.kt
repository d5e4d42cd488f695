/*
 * Renders one discovered-room entry of a lazy list as a RoomCard and starts an occupant preview
 * load once per room. An effect keyed on the room JID asks the view model to load the preview only
 * if the preview is neither cached nor already loading. The occupants action is offered only when
 * the view model flags a preview as available. Delete hides the room through the view model.
 */
package biz.selvitia.app.features.roster

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import biz.selvitia.app.features.chat.model.DiscoveredRoom
import biz.selvitia.app.util.toUsername

/**
 * Helper class for: "Discovered Rooms" Section
 */
class RoomsTabContentItems16(
    private val items: List<Any>,
    private val viewModel: RosterViewModel,
    private val onJoinRequest: (String) -> Unit,
    private val onChatClick: (String, String, String?) -> Unit
): @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemListScope: LazyItemScope, index: Int) {
        val room = items[index] as DiscoveredRoom

        // Because it is keyed on roomJid, the effect runs again when this slot shows a different
        // room, not on every recomposition.
        LaunchedEffect(
            key1 = room.roomJid
        ) {
            // Both checks stop duplicate requests when the item recomposes or scrolls back into
            // view while a load is pending or done.
            if (!viewModel.roomOccupantsPreview.containsKey(room.roomJid) &&
                !viewModel.loadingOccupantsPreview.contains(room.roomJid)) {
                viewModel.loadRoomOccupantsPreview(room.roomJid)
            }
        }

        // A missing entry or anything other than an explicit true counts as unavailable, which
        // leaves the occupants callback null below.
        val hasOccupantsPreview = viewModel.roomOccupantsPreviewAvailable[room.roomJid] == true
        val roomUsername = room.roomJid.toUsername()

        RoomCard(
            viewModel = viewModel,
            roomUsername = roomUsername,
            roomJid = room.roomJid,
            // Fall back to the JID's local part when the room has no displayable name
            roomName = room.roomName.safeRoomDisplayText() ?: room.roomJid.toUsername(),
            onEditSaveClick = {
                if (!viewModel.isRoomJoined(room.roomJid)) {
                    onJoinRequest(room.roomJid)
                } else {
                    onChatClick(room.roomJid, room.roomJid.toUsername(), room.roomName)
                }
            },
            onDeleteClick = { viewModel.hideRoom(room.roomJid) },
            onShowOccupantsClick = if (hasOccupantsPreview) {
                { viewModel.showRoomOccupants(room.roomJid) }
            } else {
                null
            }
        )
    }
}
