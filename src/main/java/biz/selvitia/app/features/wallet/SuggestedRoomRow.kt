/*
 * Shows one entry of the room list, picked by index, as selected or not with a click action. The
 * click action comes from createRoomClickAction and is built from the room and the shared
 * selection, revision, quote, pending-id and success state. It is remembered per room,
 * selectedRoom and pendingId.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import biz.selvitia.app.core.util.xmpp.SuggestionPricing
import unnamed.sj0

@Composable
internal fun SuggestedRoomRow(
    rooms: List<String>,
    index: Int,
    selectedRoom: MutableState<String?>,
    pendingId: MutableState<String?>,
    selectionRevision: MutableIntState,
    quote: MutableState<SuggestionPricing?>,
    success: MutableState<Boolean>
) {
    // index must lie within rooms, otherwise this throws.
    val room = rooms[index]
    val click = remember(room, selectedRoom, pendingId) {
        createRoomClickAction(
            room,
            selectedRoom,
            selectionRevision,
            quote,
            pendingId,
            success
        )
    }
    // The row counts as selected only when selectedRoom holds this exact room string.
    sj0.c(
        selectedRoom.value == room,
        click,
        { SuggestedRoomLabel(room) }
    )
}
