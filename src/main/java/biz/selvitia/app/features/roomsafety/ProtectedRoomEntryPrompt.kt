package biz.selvitia.app.features.roomsafety

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R

/**
 * Asks the user to confirm a privileged entry into a password-protected room: the join waits in
 * [ProtectedRoomEntryGate.confirm] until it is answered here (or times out).
 */
@Composable
fun ProtectedRoomEntryPrompt(gate: ProtectedRoomEntryGate) {
    val prompt by gate.prompt.collectAsState()
    val current = prompt ?: return
    AlertDialog(
        onDismissRequest = { gate.answer(current, false) },
        confirmButton = { TextButton(onClick = { gate.answer(current, true) }) { Text(stringResource(R.string.action_accept)) } },
        dismissButton = { TextButton(onClick = { gate.answer(current, false) }) { Text(stringResource(R.string.cancel)) } },
        title = { Text(stringResource(R.string.platform_role_protected_room_entry)) },
        text = { Text(current.room + "\n" + stringResource(R.string.platform_role_protected_room_entry_hint)) },
    )
}
