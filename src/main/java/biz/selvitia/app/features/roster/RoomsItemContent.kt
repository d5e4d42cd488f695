/*
 * Renders one room entry of a list as a room card, built from the raw room JID at the given index.
 */
package biz.selvitia.app.features.roster

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import biz.selvitia.app.util.toUsername
import unnamed.gw2

class RoomsItemContent(
    private val items: List<String>,
    private val viewModel: RosterViewModel,
    private val onChatClick: (String, isGroup: Boolean, bundleId: Long?) -> Unit,
) {

    @Composable
    operator fun invoke(thisItems: gw2, i: Int) {
        // The index must lie within items, or this lookup throws.
        val roomJidRaw = items[i]
        // Title and subtitle both show the toUsername form of the same raw JID.
        RoomCard(
            viewModel = viewModel,
            title = toUsername(roomJidRaw),
            jid = roomJidRaw,
            subtitle = toUsername(roomJidRaw),
            showOpenAction = true,
            onOpen = remember(onChatClick, roomJidRaw) { RoomOpenAction(onChatClick, roomJidRaw) },
            onLeave = remember(viewModel, roomJidRaw) { RoomLeaveAction(viewModel, roomJidRaw) },
            onReport = remember(viewModel, roomJidRaw) { RoomArchiveAction(viewModel, roomJidRaw) },
        )
    }
}
