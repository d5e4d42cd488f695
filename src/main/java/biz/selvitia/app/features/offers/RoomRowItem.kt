/*
 * Renders one room row as a Checkbox that is checked when the shared room state equals this row's
 * room; clicks go through RoomClick to that state.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.material3.Checkbox
import androidx.compose.foundation.layout.ColumnScope

private class RoomRowItem(
    private val items: List<String>,
    private val roomState: MutableState<String>,
    private val busyState: MutableState<Boolean>,
    private val pendingState: MutableState<PendingCommand?>,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope,
        index: Int,
    ) {
        val room = items[index]
        // Selection is by string equality, so duplicate room names would all show as checked.
        val selected = roomState.value == room
        // The row is disabled while busy or while a command is pending.
        val enabled = !busyState.value && pendingState.value == null
        Checkbox(
            selected,
            remember(room) { RoomClick(room, roomState) },
            RoomContent(room),
            enabled = enabled,
        )
    }
}
