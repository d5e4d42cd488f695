/*
 * Lists the room group activities, each enum constant pairing a string-resource title with an
 * availability action string and a Material filled icon.
 */
package biz.selvitia.app.features.roomactivity

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector
import biz.selvitia.app.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Draw
import androidx.compose.material.icons.filled.Quiz

enum class RoomGroupActivity(
    @StringRes val title: Int,
    val availabilityAction: String,
    val icon: ImageVector,
) {
    Questions(
        title = R.string.room_question_title,
        availabilityAction = "question-state",
        icon = Icons.Filled.Quiz,
    ),
    DrawingRelay(
        title = R.string.room_relay_title,
        availabilityAction = "relay-state",
        icon = Icons.Filled.Draw,
    )
}
