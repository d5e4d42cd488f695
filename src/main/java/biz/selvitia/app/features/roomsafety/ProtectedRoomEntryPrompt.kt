/*
 * A dialog driven by the manager's protected room entry prompt flow. It appears only when a prompt
 * exists and belongs to the signed-in account. The Join button answers the prompt with true.
 * Cancel and dismissing the dialog both answer false.
 */
package biz.selvitia.app.features.roomsafety

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

/**
 * Asks the signed-in user before entering a protected room: the join waits in
 * ProtectedRoomEntryGate.confirm until this prompt is answered. Join admits, any other way out
 * declines.
 */
@Composable
fun ProtectedRoomEntryPrompt(manager: XmppManager) {
    val prompt by manager.protectedRoomEntry.prompt.collectAsState()
    val account by manager.authenticatedUserJid.collectAsState()
    // A prompt owned by another account, or no prompt at all, draws nothing and returns early;
    // that prompt is not answered from here.
    val current = prompt?.takeIf { it.owner == account } ?: return
    AlertDialog(
        onDismissRequest = { manager.protectedRoomEntry.answer(current, false) },
        confirmButton = {
            TextButton(onClick = { manager.protectedRoomEntry.answer(current, true) }) {
                Text(stringResource(R.string.join_room_now_button))
            }
        },
        dismissButton = {
            TextButton(onClick = { manager.protectedRoomEntry.answer(current, false) }) {
                Text(stringResource(R.string.action_cancel))
            }
        },
        title = { Text(stringResource(R.string.platform_role_protected_room_entry)) },
        text = { Text(current.room) },
    )
}
