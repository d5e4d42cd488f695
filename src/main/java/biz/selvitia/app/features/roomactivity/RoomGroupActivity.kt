package biz.selvitia.app.features.roomactivity

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector
import biz.selvitia.app.R
import unnamed.QuestionIcon
import unnamed.RelayIcon

/**
 * Each icon is built once, when the enum is first loaded, and shared by every use of that entry.
 */
enum class RoomGroupActivity(
    @StringRes val title: Int,
    val availabilityAction: String,
    val icon: ImageVector,
) {
    Questions(
        title = R.string.room_question_title,
        availabilityAction = "question-state",
        icon = QuestionIcon.create(),
    ),
    DrawingRelay(
        title = R.string.room_relay_title,
        availabilityAction = "relay-state",
        icon = RelayIcon.create(),
    )
}
