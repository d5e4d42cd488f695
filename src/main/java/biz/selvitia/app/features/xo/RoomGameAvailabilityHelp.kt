/*
 * Renders the room game availability help block and maps start-block reason codes to message
 * resources. RoomGameAvailabilityHelp stacks a heading, an explanation and up to two action
 * buttons in one column. roomGameStartBlockMessage is a separate lookup from a reason string to a
 * string resource ID and uses none of the composables. The two small label composables above it
 * render the same texts as the two buttons.
 */
package biz.selvitia.app.features.xo

import androidx.compose.runtime.Composable
import biz.selvitia.app.R
import biz.selvitia.app.features.roomgames.roomGameStringResource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

@Composable internal fun manageRulesContent(scope: RowScope) {
    Text(roomGameStringResource(R.string.room_game_manage_rules))
}

@Composable internal fun availabilityTitleContent(scope: RowScope) {
    Text(roomGameStringResource(R.string.room_game_availability_title))
}

/**
 * A null callback leaves its button out entirely rather than showing it disabled, so callers
 * choose which actions exist by passing or omitting them.
 */
@Composable
fun RoomGameAvailabilityHelp(
    listed: Boolean,
    onManageRules: (() -> Unit)? = null,
    onOpenAvailability: (() -> Unit)? = null,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The heading follows the listed flag: true picks the listed-mode text and false the
        // mode_all text.
        Text(
            text = roomGameStringResource(
                if (listed) R.string.room_game_mode_listed else R.string.room_game_mode_all,
            ),
            style = MaterialTheme.typography.titleSmall,
        )
        Text(
            text = roomGameStringResource(R.string.room_game_availability_explanation),
            style = MaterialTheme.typography.bodySmall,
        )
        if (onManageRules != null) {
            Button(
                onClick = onManageRules,
                content = { Text(roomGameStringResource(R.string.room_game_manage_rules)) },
            )
        }
        if (onOpenAvailability != null) {
            TextButton(
                onClick = onOpenAvailability,
                content = { Text(roomGameStringResource(R.string.room_game_availability_title)) },
            )
        }
    }
}

/**
 * Returns a string resource ID, not text. Matching is exact and case-sensitive, so "Room-Blocked",
 * an empty string or any code not listed falls to the generic start_unavailable message.
 * "other-game-active" maps to the busy message rather than to a block message.
 */
fun roomGameStartBlockMessage(reason: String): Int = when (reason) {
    "account-blocked" -> R.string.room_game_block_account
    "room-blocked" -> R.string.room_game_block_room
    "room-not-persistent" -> R.string.room_game_block_not_persistent
    "room-not-approved" -> R.string.room_game_block_not_approved
    "room-permission" -> R.string.room_game_block_permissions
    "subscription-inactive" -> R.string.room_game_block_subscription
    "other-game-active" -> R.string.room_game_busy
    else -> R.string.room_game_start_unavailable
}
