package biz.selvitia.app.features.chat.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R
import biz.selvitia.app.features.chat.model.RoomVisitEvent
import biz.selvitia.app.util.toUsername

@Composable
private fun VisitLogDetail(
    event: RoomVisitEvent,
    now: MutableLongState,
) {
    // Joins whichever of username, leave age and non-blank reason exist with " · ", so missing
    // parts leave no stray separators.
    Text(
        buildList {
            event.bareJid?.toUsername()?.let(::add)
            event.leftAt?.let { leftAt ->
                add(
                    stringResource(
                        R.string.room_visit_left_since,
                        formatVisitAge(now.longValue - leftAt),
                    ),
                )
            }
            event.leaveReason?.takeIf { it.isNotBlank() }?.let(::add)
        }.joinToString(" · "),
    )
}

/**
 * Age of a visit in its largest whole unit: seconds under a minute, minutes under an hour, then
 * hours (the countdown that refreshes it ticks at the same steps). A negative age counts as 0 s.
 */
internal fun formatVisitAge(ageMillis: Long): String {
    val seconds = ageMillis.coerceAtLeast(0L) / 1_000L
    return when {
        seconds < 60L -> "${seconds}s"
        seconds < 3_600L -> "${seconds / 60L}m"
        else -> "${seconds / 3_600L}h"
    }
}
