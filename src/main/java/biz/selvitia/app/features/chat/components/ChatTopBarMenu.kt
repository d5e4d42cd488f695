/*
 * Builds the chat screen's overflow dropdown. The caller owns the expanded flag and every state
 * flag; this composable only maps them to which items appear and which callback each click fires.
 * Settings, pin/unpin, block-or-unblock and mute/unmute render whenever the menu is open. Archive
 * appears only for one-to-one chats, while manage members, edit group, clear chat and leave group
 * appear only for groups. Most items call onDismiss before their own action, so one click yields a
 * collapse request followed by the action.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text

/**
 * The trailing parameters default to false or a no-op. A caller that omits them gets no archive,
 * edit or manage-members items, but still gets a Settings item whose click only dismisses.
 */
@Composable
fun ChatOverflowMenu(
    expanded: Boolean,
    isPinned: Boolean,
    isGroup: Boolean,
    canClearChat: Boolean,
    isBlocked: Boolean,
    isMuted: Boolean,
    onDismiss: () -> Unit,
    onTogglePin: () -> Unit,
    onClearChat: () -> Unit,
    onUnblockContact: () -> Unit,
    onBlockContact: () -> Unit,
    onToggleMute: () -> Unit,
    onLeaveGroup: () -> Unit,
    canEditGroup: Boolean = false,
    onEditGroup: () -> Unit = {},
    canArchive: Boolean = false,
    onArchiveChat: () -> Unit = {},
    canManageMembers: Boolean = false,
    onManageMembers: () -> Unit = {},
    onChatSettings: () -> Unit = {},
) {
    // Content is shown only while expanded is true, and an outside tap or back press goes to
    // onDismiss, so the caller must set expanded to false there.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
    ) {
        // No flag gates this item, so it shows for groups and one-to-one chats alike.
        DropdownMenuItem(
            text = { Text(text = stringResource(R.string.chat_settings_label)) },
            onClick = { onDismiss(); onChatSettings() },
            leadingIcon = { Icon(imageVector = Icons.Default.Settings, contentDescription = null) },
        )
        // الإجراءات الخاصة بالدردشات الفردية
        if (canArchive && !isGroup) {
            // Both conditions must hold. For example, a group with canArchive true still gets no
            // archive item.
            DropdownMenuItem(
                text = { Text(text = stringResource(R.string.archive_chat_button)) },
                onClick = { onDismiss(); onArchiveChat() },
                leadingIcon = { Icon(imageVector = Icons.Default.Done, contentDescription = null) },
            )
        }
        // Only the label changes with isPinned; the same onTogglePin fires either way, so the
        // caller decides the new pin state from its own data.
        DropdownMenuItem(
            text = {
                Text(text = stringResource(if (isPinned) R.string.unpin_chat_button else R.string.pin_chat_button))
            },
            onClick = { onDismiss(); onTogglePin() },
            leadingIcon = { Icon(imageVector = Icons.Default.Star, contentDescription = null) },
        )
        // الإجراءات الخاصة بالمجموعات
        if (isGroup && canManageMembers) {
            DropdownMenuItem(
                text = { Text(text = stringResource(R.string.manage_members_button)) },
                onClick = { onDismiss(); onManageMembers() },
                leadingIcon = { Icon(imageVector = Icons.Default.Person, contentDescription = null) },
            )
        }
        // Edit is gated separately from member management, so a group may show either item, both
        // or neither.
        if (isGroup && canEditGroup) {
            DropdownMenuItem(
                text = { Text(text = stringResource(R.string.edit_group_button)) },
                onClick = { onDismiss(); onEditGroup() },
                leadingIcon = { Icon(imageVector = Icons.Default.Edit, contentDescription = null) },
            )
        }
        // This condition and the next are exact opposites, so exactly one of unblock or block is
        // shown. Neither checks isGroup, so groups get one too.
        if (isBlocked) {
            DropdownMenuItem(
                text = { Text(text = stringResource(R.string.unblock_contact_button)) },
                onClick = { onDismiss(); onUnblockContact() },
                leadingIcon = { Icon(imageVector = Icons.Default.CheckCircle, contentDescription = null) },
            )
        }
        if (!isBlocked) {
            DropdownMenuItem(
                text = { Text(text = stringResource(R.string.block_contact_button)) },
                onClick = { onDismiss(); onBlockContact() },
                leadingIcon = { Icon(imageVector = Icons.Default.Lock, contentDescription = null) },
            )
        }
        // The label and icon both follow isMuted, while onToggleMute is the same callback in both
        // states.
        DropdownMenuItem(
            text = {
                Text(
                    text = stringResource(
                        if (isMuted)
                            R.string.notifications_enabled_label
                        else
                            R.string.mute_notifications_label
                    )
                )
            },
            onClick = { onDismiss(); onToggleMute() },
            leadingIcon = {
                Icon(
                    imageVector = if (isMuted) Icons.Filled.NotificationsActive else
                        Icons.Filled.NotificationsOff,
                    contentDescription = null,
                )
            },
        )
        // onClearChat is passed as the click handler itself. Collapsing the menu afterwards is
        // therefore up to the caller changing expanded.
        if (isGroup && canClearChat) {
            // هذا الإجراء لا يغلق القائمة
            DropdownMenuItem(
                text = { Text(text = stringResource(R.string.clear_chat_button)) },
                onClick = onClearChat,
                leadingIcon = { Icon(imageVector = Icons.Default.Delete, contentDescription = null) },
            )
        }
        // Leaving needs no permission flag; any group chat shows this item.
        if (isGroup) {
            DropdownMenuItem(
                text = { Text(text = stringResource(R.string.leave_group_button)) },
                onClick = { onDismiss(); onLeaveGroup() },
                leadingIcon = { Icon(imageVector = Icons.Default.Close, contentDescription = null) },
            )
        }
    }
}
