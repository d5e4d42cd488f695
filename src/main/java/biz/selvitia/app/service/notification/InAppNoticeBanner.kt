/*
 * Shows an InAppNotice as an animated banner card that slides in from the top. InAppNoticeBanner
 * decides visibility: a notice without a destination is always shown, and one with a destination
 * is shown only when its canOpen check passes for activeRoomOwnerJid. NoticeContent draws the card
 * with an icon, a one-line title and body, and a row of chips for the notice's actions. Taps go
 * back out through two callbacks: onNotice for the card itself, which is clickable only when a
 * destination exists, and onAction for each chip.
 */
package biz.selvitia.app.service.notification

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.os.ConfigurationCompat
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.ChatEmoText
import biz.selvitia.app.features.messageactions.MessageActionChip

/**
 * Passing null hides the banner with the exit animation, and passing a visible notice again after
 * null replays the enter animation.
 */
@Composable
fun InAppNoticeBanner(
    notice: InAppNotice?,
    modifier: Modifier = Modifier,
    /**
     * Owner JID checked against the notice's destination. The banner stays hidden
     * when the destination cannot be opened for it.
     */
    activeRoomOwnerJid: String? = notice?.destination?.ownerJid,
    /** Invoked when one of the notice's action chips is tapped. */
    onAction: (InAppNoticeAction) -> Unit = {},
    /** Invoked when the user taps a notice that has a destination. */
    onNotice: (InAppNotice) -> Unit = {},
) {
    val destination = notice?.destination
    // For example, a null notice gives null here and hides the banner, and a notice whose
    // destination fails canOpen is treated exactly like a null one.
    val visibleNotice = notice?.takeIf { destination == null || destination.canOpen(activeRoomOwnerJid) }
    // Slides in from and out to the top edge.
    AnimatedVisibility(
        visible = visibleNotice != null,
        enter =
            fadeIn() +
                slideInVertically { -it },
        exit =
            fadeOut() +
                slideOutVertically { -it },
        modifier = modifier,
    ) {
        // The content reads visibleNotice rather than notice, so it follows the same visibility
        // check. The last shown notice is kept so the exit animation still has content to draw.
        val lastNotice = remember { mutableStateOf(visibleNotice) }
        // This is written during composition and never set back to null. A new non-null notice
        // replaces the old one in place, and the enter animation does not run again because
        // visibility stays true.
        if (visibleNotice != null) lastNotice.value = visibleNotice
        lastNotice.value?.let {
            NoticeContent(notice = it, onNotice = onNotice, onAction = onAction)
        }
    }
}

/**
 * FlowRow needs the experimental layout opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun NoticeContent(
    notice: InAppNotice,
    onNotice: (InAppNotice) -> Unit,
    onAction: (InAppNoticeAction) -> Unit,
) {
    val container = MaterialTheme.colorScheme.secondaryContainer
    // Without a destination the card gets no click handling, so onNotice can never fire for it and
    // accessibility services are not told that it is a button.
    val interactionModifier =
        if (notice.destination != null) {
            Modifier.clickable(
                onClickLabel = stringResource(R.string.notification_jump_to_message),
                role = Role.Button,
                onClick = { onNotice(notice) },
            )
        } else {
            Modifier
        }
    // Padding comes before the click modifier, so the touch area is the card inside the 12dp
    // horizontal and 4dp vertical margin, not the margin itself.
    Surface(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 4.dp)
                .then(interactionModifier),
        shape = RoundedCornerShape(18.dp),
        color = container,
        tonalElevation = 3.dp,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null description marks the icon as decorative, and the title and body carry the
            // meaning.
            Icon(
                imageVector = Icons.Outlined.NotificationsActive,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onSecondaryContainer,
            )
            Spacer(modifier = Modifier.width(10.dp))
            Column {
                // The title and body are each cut to one line with an ellipsis, so long text never
                // makes the card taller. Only wrapping chips can do that.
                Text(
                    text = notice.title,
                    style = MaterialTheme.typography.labelMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The body may contain custom emoji.
                ChatEmoText(
                    text = notice.body,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Whether the current UI locale is Arabic.
                val isArabic =
                    ConfigurationCompat.getLocales(LocalConfiguration.current)[0]?.language ==
                        "ar"
                // Chips wrap onto further lines when they do not fit the width, spaced 6dp apart.
                // An empty action list leaves the row without children.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each chip's click hands back its own action object, so onAction receives the
                    // exact item from notice.actions.
                    notice.actions.forEach { action ->
                        MessageActionChip(
                            action.appearance,
                            isArabic,
                            onClick = { onAction(action) },
                        )
                    }
                }
            }
        }
    }
}
