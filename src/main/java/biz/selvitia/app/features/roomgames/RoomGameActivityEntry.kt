package biz.selvitia.app.features.roomgames

import androidx.compose.ui.graphics.vector.ImageVector
import unnamed.PauseIconSource

/**
 * Equality includes the open lambda, so fresh lambdas make entries unequal.
 */
data class RoomGameActivityEntry(
    val id: String,
    val title: Int,
    val icon: ImageVector = PauseIconSource.icon(),
    val open: () -> Unit
)
