/*
 * Shows a modal dialog for joining a password-protected room by entering a nickname and a
 * password. The caller owns all state: the field values, the joining flag and the error text come
 * in as parameters, and every edit or button press goes back out through callbacks. Because of
 * this, the dialog only changes when it is recomposed with new values. While isJoining is true,
 * the fields, both buttons and outside dismissal are all disabled, and a progress indicator takes
 * the place of any error message.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.util.toUsername

@Composable
fun ProtectedRoomJoinDialog(
    roomJid: String,
    nickname: String,
    onNicknameChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    isJoining: Boolean,
    errorMessage: String?,
    onCancel: () -> Unit,
    onJoin: () -> Unit
) {
    // The title slot is left empty, so roomJid appears in the body instead. Dismissal goes through
    // invokeIfNotBusy, so a back press or an outside tap cannot cancel a join that is already
    // under way.
    AlertDialog(
        onDismissRequest = {
            invokeIfNotBusy(onCancel, isJoining)
        },
        confirmButton = {
            JoinButton(onJoin, isJoining, nickname)
        },
        dismissButton = {
            CancelButton(onCancel, isJoining)
        },
        title = {},
        text = {
            ProtectedRoomJoinDialogContent(
                roomJid,
                isJoining,
                nickname,
                onNicknameChange,
                password,
                onPasswordChange,
                errorMessage
            )
        }
    )
}

@Composable
private fun CancelButton(
    onCancel: () -> Unit,
    isJoining: Boolean
) {
    Button(
        onClick = onCancel,
        enabled = !isJoining
    ) {
        Text(text = "Cancel")
    }
}

@Composable
private fun JoinButton(
    onJoin: () -> Unit,
    isJoining: Boolean,
    nickname: String
) {
    Button(
        onClick = onJoin,
        enabled = !isJoining && nickname.isNotBlank()
    ) {
        Text(text = "Join")
    }
}

@Composable
private fun ProtectedRoomJoinDialogContent(
    roomJid: String,
    isJoining: Boolean,
    nickname: String,
    onNicknameChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    errorMessage: String?
) {
    Column(
        horizontalAlignment = Alignment.Start
    ) {
        // The room heading is roomJid as returned by toUsername, not the raw string.
        Text(text = roomJid.toUsername())
        Spacer(modifier = Modifier.height(10.dp))
        // Both fields are disabled during a join, so the nickname and password cannot be edited
        // while isJoining is true.
        OutlinedTextField(
            value = nickname,
            onValueChange = onNicknameChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isJoining,
            textStyle = biz.selvitia.app.core.ui.components.multilingualInputTextStyle(),
            label = { Text(text = "Nickname") },
            singleLine = true
        )
        Spacer(modifier = Modifier.height(8.dp))
        // PasswordVisualTransformation masks only what is displayed; onPasswordChange still
        // receives the unmasked text.
        OutlinedTextField(
            value = password,
            onValueChange = onPasswordChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isJoining,
            textStyle = biz.selvitia.app.core.ui.components.multilingualInputTextStyle(),
            label = { Text(text = "Password") },
            visualTransformation = androidx.compose.ui.text.input.PasswordVisualTransformation(),
            singleLine = true
        )
        // The progress state takes priority over errors. An old errorMessage stays hidden while
        // isJoining is true, and a null, empty or whitespace-only message shows nothing.
        if (isJoining) {
            Spacer(modifier = Modifier.height(12.dp))
            CircularProgressIndicator()
            Text(text = stringResource(R.string.room_join_in_progress))
        } else if (!errorMessage.isNullOrBlank()) {
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = errorMessage,
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}

// Dismissal is ignored while a join is in progress.
private fun invokeIfNotBusy(
    onCancel: () -> Unit,
    isJoining: Boolean
) {
    if (!isJoining) {
        onCancel()
    }
}
