/*
 * Builds the dropdown of actions for one chat message, with an optional reaction picker at the top
 * followed by a fixed-order list of action items. The caller controls whether the menu is open
 * through isVisible and closes it through onDismiss. Each item's click only invokes its matching
 * callback, so any state change, such as closing the menu, is left to those callbacks. Boolean
 * flags decide which optional items appear.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.features.chat.reactions.MessageReaction
import biz.selvitia.app.features.chat.reactions.MessageReactionQuickPicker

/**
 * Open and Details are always listed, and every other action item depends on its show flag or on
 * canDelete. onNotAvailable defaults to a no-op, so the warning item does nothing unless a handler
 * is passed.
 */
@Composable
fun MessageActionMenu(
    isVisible: Boolean,
    reaction: MessageReaction?,
    isLoading: Boolean,
    onReactionSelected: (String) -> Unit,
    onMoreReactions: () -> Unit,
    canDelete: Boolean,
    showEdit: Boolean,
    showCopy: Boolean,
    onCopy: () -> Unit,
    showReport: Boolean,
    showShare: Boolean,
    onDismiss: () -> Unit,
    onPrimary: () -> Unit,
    showReply: Boolean,
    onReply: () -> Unit,
    showPin: Boolean,
    onPin: () -> Unit,
    onDetails: () -> Unit,
    onDelete: () -> Unit,
    onEdit: () -> Unit,
    onReport: () -> Unit,
    onShare: () -> Unit,
    mediaItems: List<MessageMediaExtractor.MediaItem>,
    onMediaItemSelected: (MessageMediaExtractor.MediaItem) -> Unit,
    onNotAvailable: () -> Unit = {},
) {
    // With a reaction header the menu is at least 276dp wide, and without one at least 180dp. Both
    // cases are capped at 320dp.
    DropdownMenu(
        expanded = isVisible,
        onDismissRequest = onDismiss,
        modifier =
            Modifier
                .widthIn(min = if (reaction != null) 276.dp else 180.dp, max = 320.dp),
    ) {
        // A null reaction removes the picker, its status lines and the divider, so the menu starts
        // directly with Open.
        if (reaction != null) {
            // The picker is shown as loading while reactions are unavailable.
            MessageReactionQuickPicker(
                reaction.mine,
                isLoading || !reaction.available,
                onReactionSelected,
                onMoreReactions,
            )
            // The label depends on both inputs. When reaction.available is false and isLoading is
            // true, only the loading text shows. When both are false, the unavailable text shows
            // and the warning item below is added too. When reactions are available, neither
            // appears.
            if (!reaction.available) {
                Text(
                    text =
                        stringResource(
                            if (isLoading) R.string.reaction_loading else R.string.reaction_unavailable,
                        ),
                    modifier =
                        Modifier.padding(
                            horizontal = 12.dp,
                            vertical = 4.dp,
                        ),
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // This is the only clickable entry in the reaction section besides the picker, and it
            // shows only once loading has finished without reactions becoming available.
            if (!reaction.available && !isLoading) {
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.reaction_unavailable)) },
                    onClick = onNotAvailable,
                    leadingIcon = { Icon(Icons.Filled.Warning, contentDescription = null) },
                )
            }
            // The divider sits inside the reaction branch, so it separates the picker from the
            // actions only when a picker is shown.
            HorizontalDivider()
        }
        // This item has no condition and always comes first among the actions, calling onPrimary.
        DropdownMenuItem(
            text = { Text(stringResource(R.string.global_open)) },
            onClick = onPrimary,
            leadingIcon = { Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null) },
        )
        // Unlike the other actions, Copy is drawn without a leading icon.
        if (showCopy) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.common_copy_text)) },
                onClick = onCopy,
            )
        }
        if (showEdit) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.global_edit)) },
                onClick = onEdit,
                leadingIcon = { Icon(Icons.Filled.Edit, contentDescription = null) },
            )
        }
        if (showReply) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.global_reply)) },
                onClick = onReply,
                leadingIcon = { Icon(Icons.AutoMirrored.Filled.Reply, contentDescription = null) },
            )
        }
        if (showPin) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.common_pin)) },
                onClick = onPin,
                leadingIcon = { Icon(Icons.Outlined.PushPin, contentDescription = null) },
            )
        }
        // Details is unconditional, so a menu with every flag false and no media still has Open
        // and Details.
        DropdownMenuItem(
            text = { Text(stringResource(R.string.common_details)) },
            onClick = onDetails,
            leadingIcon = { Icon(Icons.Filled.Info, contentDescription = null) },
        )
        // One download entry is added per media item, in list order, all with the same label. An
        // empty list adds none. Each click passes its own item to onMediaItemSelected.
        mediaItems.forEach { item ->
            DropdownMenuItem(
                text = { Text(stringResource(R.string.common_download_x)) },
                onClick = { onMediaItemSelected(item) },
                leadingIcon = { Icon(Icons.Filled.Download, contentDescription = null) },
            )
        }
        // Report, Share and Remove follow the downloads in that order, each gated by its own flag.
        if (showReport) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.global_report_message)) },
                onClick = onReport,
                leadingIcon = { Icon(Icons.Filled.Error, contentDescription = null) },
            )
        }
        if (showShare) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.banner_message_share_action)) },
                onClick = onShare,
                leadingIcon = { Icon(Icons.Filled.Share, contentDescription = null) },
            )
        }
        // Remove is always the last entry when canDelete is true.
        if (canDelete) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.global_remove)) },
                onClick = onDelete,
                leadingIcon = { Icon(Icons.Filled.Delete, contentDescription = null) },
            )
        }
    }
}
