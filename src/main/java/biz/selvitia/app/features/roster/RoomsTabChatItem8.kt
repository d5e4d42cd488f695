/*
 * Renders the room at a list index as a RoomCard, where items holds room addresses as Strings.
 * Opening the card calls onChatClick with the address as the middle argument. The other actions
 * join the room through getMucManager or call removeRoomUiOnly.
 */
package biz.selvitia.app.features.roster

import androidx.compose.runtime.Composable

import biz.selvitia.app.util.toUsername

class RoomsTabChatItem8(
    private val items: List<Any>,
    private val viewModel: RosterViewModel,
    private val onChatClick: (Any?, Any?, Any?) -> Unit,
) : @Composable (unnamed.ColumnScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: unnamed.ColumnScope,
        index: Int,
    ) {
        // Throws ClassCastException if the item at this index is not a String.
        val roomJid = items[index] as String
        RoomCard(
            viewModel = viewModel,
            title = roomJid.toUsername(),
            roomJid = roomJid,
            subtitle = roomJid.toUsername(),
            subtitleIsEmphasized = true,
            onOpen = { onChatClick(null, roomJid, null) },
            onSecondaryAction = { viewModel.getMucManager().joinRoom(roomJid, null, null) },
            onTertiaryAction = { viewModel.removeRoomUiOnly(roomJid) },
        )
    }
}
