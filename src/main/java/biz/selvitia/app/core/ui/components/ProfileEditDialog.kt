/*
 * Shows a modal dialog for editing a nickname and a multi-line status, starting from the given
 * initial values. Edits stay in local Compose state until Save passes both current strings to
 * onConfirm, while Cancel or a dismiss request calls onDismiss and discards them.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField

@Composable
fun ProfileEditDialog(
    initialNickname: String,
    initialStatus: String,
    onDismiss: () -> Unit,
    onConfirm: (nickname: String, status: String) -> Unit
) {
    // remember reads the initial values only on first composition, so later changes to
    // initialNickname or initialStatus do not reset the fields while the dialog stays composed.
    var nickname by remember { mutableStateOf(initialNickname) }
    var status by remember { mutableStateOf(initialStatus) }

    AlertDialog(
        title = { Text("Edit Profile") },
        onDismissRequest = onDismiss,
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // singleLine keeps the nickname to a single line with no line breaks.
                OutlinedTextField(
                    value = nickname,
                    onValueChange = { nickname = it },
                    label = { Text("Nickname") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = multilingualInputTextStyle()
                )
                // The field starts three lines tall, and with no maxLines set it keeps growing as
                // the status text gets longer.
                OutlinedTextField(
                    value = status,
                    onValueChange = { status = it },
                    label = { Text("Status") },
                    minLines = 3,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = multilingualInputTextStyle()
                )
            }
        },
        confirmButton = {
            Button(
                onClick = { onConfirm(nickname, status) }
            ) {
                // Save does not call onDismiss, so hiding the dialog after onConfirm is up to the
                // caller.
                Text("Save")
            }
        },
        dismissButton = {
            OutlinedButton(
                onClick = onDismiss
            ) {
                Text("Cancel")
            }
        }
    )
}
