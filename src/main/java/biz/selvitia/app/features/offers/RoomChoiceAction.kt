/*
 * A click handler that writes its room string into the shared selected-room state when invoked.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableState

private class RoomChoiceAction(
    private val choice: String,
    private val selectedRoom: MutableState<String>,
) : () -> Unit { override fun invoke() { selectedRoom.value = choice } }
