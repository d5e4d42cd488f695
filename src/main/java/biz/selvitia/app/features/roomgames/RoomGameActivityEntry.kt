/*
 * Holds one entry's id, Int title, icon (filled Pause by default) and the callback run to open it.
 */
package biz.selvitia.app.features.roomgames

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause

data class RoomGameActivityEntry(
    val id: String,
    val title: Int,
    val icon: ImageVector = Icons.Filled.Pause,
    val open: () -> Unit
)
