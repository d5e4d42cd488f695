/*
 * Draws a lazy list row with a checkbox and the room label; the checkbox is checked when its room
 * is the chosen one.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import androidx.compose.material3.Checkbox

class RoomInviteSelectItem(
    private val items: List<String>,
    private val room: MutableState<String>,
    private val pendingRequest: MutableState<String>,
    private val success: MutableState<Boolean>,
    private val deliveryPending: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val selectedRoom = items[index]
        val selected = room.value == selectedRoom
        // The checkbox is disabled while pendingRequest holds non-blank text.
        val enabled = pendingRequest.value.isBlank()
        // The keys are the state holders, not their values, so the click action is rebuilt only
        // for another room or other holders, and value changes reuse it.
        val onClick = remember(room, selectedRoom, pendingRequest) {
            RoomInviteSelectAction(selectedRoom, room, pendingRequest, success, deliveryPending)
        }
        Row {
            Checkbox(
                checked = selected,
                onCheckedChange = { onClick() },
                enabled = enabled,
            )
            RoomInviteLabel(selectedRoom)
        }
    }
}
