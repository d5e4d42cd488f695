/*
 * Compose controls for ignoring room members: a confirmation dialog, a menu entry that switches
 * between ignore and un-ignore, and a panel that lists ignored members. The panel reads two state
 * flows from ChatViewModel: the ignored-member list and a busy flag. It opens the list dialog
 * through its own remembered flag, and each removal goes back through setRoomIgnored. While busy
 * is true, the menu entry and every remove button are disabled.
 */
package biz.selvitia.app.features.chat.ignore

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.chat.ChatViewModel
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonOff
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.vector.ImageVector

// حوار تأكيد تجاهل عضو في الغرفة.
@Composable
fun RoomIgnoreConfirmDialog(
    roomName: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    val title = stringResource(R.string.room_ignore_confirm_title)
    // The room name is formatted into the body resource, so that string must take one argument.
    val body = stringResource(R.string.room_ignore_confirm_body, roomName)
    val action = stringResource(R.string.room_ignore_action)
    val cancel = stringResource(android.R.string.cancel)
    // Back, tapping outside and the cancel button all call onDismiss, so callers cannot tell these
    // exits apart.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = title) },
        text = { Text(text = body) },
        confirmButton = { Button(onClick = onConfirm) { Text(text = action) } },
        dismissButton = { Button(onClick = onDismiss) { Text(text = cancel) } },
    )
}

// عنصر قائمة لتجاهل العضو أو إلغاء تجاهله، ويُعطَّل أثناء تنفيذ العملية.
@Composable
fun RoomIgnoreMenuEntry(
    isIgnored: Boolean,
    busy: Boolean,
    onClick: () -> Unit,
) {
    // One isIgnored flag drives both label and icon: true shows the remove text with the Person
    // icon, false shows the ignore text with the PersonOff icon.
    DropdownMenuItem(
        text = {
            Text(
                text = stringResource(
                    if (isIgnored) R.string.room_ignore_remove else R.string.room_ignore_action
                )
            )
        },
        leadingIcon = {
            Icon(
                imageVector = if (isIgnored) unignoreIcon() else ignoreIcon(),
                contentDescription = null,
            )
        },
        enabled = !busy,
        onClick = onClick,
    )
}

// حوار يعرض الأعضاء المتجاهَلين مع زر لإلغاء تجاهل كل منهم.
@Composable
fun RoomIgnoredMembersDialog(
    members: List<IgnoredRoomMember>,
    busy: Boolean,
    onRemove: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val title = stringResource(R.string.room_ignore_list_title)
    val remove = stringResource(R.string.room_ignore_remove)
    val ok = stringResource(android.R.string.ok)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = title) },
        text = {
            LazyColumn(modifier = Modifier.heightIn(max = 360.dp)) {
                // Keying rows by token keeps each row's identity when another row is removed, so
                // tokens must be unique within members.
                items(members, key = { it.token }) { member ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) gives the name the width the button does not need, and long
                        // names wrap to at most two lines.
                        Text(text = member.nickname, modifier = Modifier.weight(1f), maxLines = 2)
                        // The token, not the nickname, identifies the member passed to onRemove.
                        Button(onClick = { onRemove(member.token) }, enabled = !busy) {
                            Text(text = remove)
                        }
                    }
                }
            }
        },
        confirmButton = { Button(onClick = onDismiss) { Text(text = ok) } },
    )
}

// زر يُظهر عدد الأعضاء المتجاهَلين ويفتح حوار القائمة عند الضغط.
@Composable
fun RoomIgnoredMembersPanel(model: ChatViewModel) {
    val members by model.ignoredRoomMembers.collectAsState()
    val busy by model.roomIgnoreBusy.collectAsState()
    var showDialog by remember { mutableStateOf(false) }
    // The count button appears only when the list is non-empty, but showDialog is not reset here,
    // so removing the last member leaves the dialog open with an empty list.
    if (members.isNotEmpty()) {
        Button(onClick = { showDialog = true }, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.room_ignore_list_count, members.size))
        }
    }
    if (showDialog) {
        RoomIgnoredMembersDialog(
            members = members,
            busy = busy,
            onRemove = { token -> model.setRoomIgnored(token, false, null) },
            onDismiss = { showDialog = false },
        )
    }
}

/**
 * PersonOff marks the ignore action and Person marks un-ignore in RoomIgnoreMenuEntry.
 */
private fun ignoreIcon(): ImageVector = Icons.Filled.PersonOff

private fun unignoreIcon(): ImageVector = Icons.Filled.Person
