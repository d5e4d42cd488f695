/*
 * Renders the DiscoveredRoom at a list index as a RoomCard tied to the view model's occupants
 * preview state. A preview is ensured for each room address, and whether it is available decides
 * if the overflow action is offered. The primary action toggles the preview, then checks
 * joinedRooms to choose between a join request and opening the chat.
 */
package biz.selvitia.app.features.roster

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import biz.selvitia.app.features.chat.model.DiscoveredRoom
import biz.selvitia.app.util.toUsername

class RoomsTabRoomItem16(
    private val items: List<Any>,
    private val viewModel: RosterViewModel,
    private val onJoinRequest: (Any) -> Unit,
    private val onChatClick: (Any?, Any?, Any?) -> Unit,
) : @Composable (unnamed.ColumnScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: unnamed.ColumnScope,
        index: Int,
    ) {
        val room = items[index] as DiscoveredRoom
        // Keyed on the address, so the effect runs again only when this row shows a different
        // room, not on every recomposition.
        LaunchedEffect(room.roomJid) {
            viewModel.ensureRoomOccupantsPreview(room.roomJid)
        }
        // A missing map entry counts as unavailable, because only an explicit true passes.
        val previewAvailable = viewModel.roomOccupantsPreviewAvailable[room.roomJid] == true
        // The subtitle falls back to toUsername of the address when safeRoomDisplayText returns
        // null.
        RoomCard(
            viewModel = viewModel,
            title = room.roomJid.toUsername(),
            roomJid = room.roomJid,
            subtitle = room.roomName.safeRoomDisplayText() ?: room.roomJid.toUsername(),
            onPrimaryAction = {
                viewModel.toggleRoomOccupantsPreview(room.roomJid)
                if (viewModel.joinedRooms.value.none { it.roomJid == room.roomJid }) {
                    // A join is requested only while the room is not joined; a joined room's chat
                    // opens.
                    onJoinRequest(room)
                } else {
                    onChatClick(null, room.roomJid, null)
                }
            },
            onTertiaryAction = { viewModel.removeRoomUiOnly(room.roomJid) },
            // Only offered once an occupants preview exists for this room
            onOverflowClick = if (previewAvailable) {
                { viewModel.toggleRoomOccupantsPreview(room.roomJid) }
            } else {
                null
            },
        )
    }
}
