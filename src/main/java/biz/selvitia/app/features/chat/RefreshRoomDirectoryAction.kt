/*
 * Draws a column holding a refresh icon button whose tap asks the given ChatViewModel to refresh
 * the room directory.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun RoomListsTab(viewModel: ChatViewModel) {
    Column {
        // The bound method reference means each tap calls refreshRoomDirectory on this same
        // viewModel with no arguments.
        IconButton(onClick = viewModel::refreshRoomDirectory) {
            Icon(Icons.Default.Refresh, contentDescription = null)
        }
    }
}
