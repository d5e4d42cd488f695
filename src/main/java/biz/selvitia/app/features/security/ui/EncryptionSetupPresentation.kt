/*
 * Shows the device encryption enrollment dialog, driven entirely by an EnrollmentUiState and an
 * enabled flag, and reports user actions only through the callbacks. The device label lives in
 * local state, is seeded from initialLabel, passes through DeviceLabel.draft on every edit, and is
 * handed to onLabelSubmit. The confirm slot either submits the label or retries, depending on the
 * state. While state.busy is true, every control is disabled, a progress bar is shown and
 * back-press dismissal is blocked.
 */
package biz.selvitia.app.features.security.ui

import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import biz.selvitia.app.R
import biz.selvitia.app.features.security.account.EnrollmentUiState
import biz.selvitia.app.features.security.model.DeviceLabel

@Composable
internal fun EncryptionSetupPresentation(
    state: EnrollmentUiState,
    enabled: Boolean,
    onLabelSubmit: (String) -> Unit,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
    onEnable: () -> Unit = {},
    initialLabel: String = DeviceLabel.draft("${Build.MANUFACTURER} ${Build.MODEL}")
) {
    // Remembered without a key, so a later change to initialLabel is ignored once composed, and
    // plain remember does not keep the edit across configuration changes.
    var label by remember { mutableStateOf(initialLabel) }
    // Starts collapsed and nothing sets it back to false, so once opened the editor stays open for
    // this composition.
    var showEditor by remember { mutableStateOf(false) }
    val title = stringResource(R.string.encryption_setup_title)
    val description = stringResource(R.string.encryption_simple_setup_hint)
    val preparing = stringResource(R.string.encryption_simple_preparing)
    val processing = stringResource(R.string.encryption_setup_pending)
    // Picked for every state but only displayed when state.failed is true, at the bottom of the
    // column.
    val errorText = stringResource(
        if (state.identityChanged) R.string.encryption_setup_identity_changed else R.string.encryption_setup_failed
    )
    // When enrollment is pending, the same submit button reads as resuming rather than enabling.
    val enableText = stringResource(if (state.pending) R.string.encryption_setup_resume else R.string.encryption_simple_enable)
    val retry = stringResource(R.string.encryption_setup_retry)
    val cancel = stringResource(R.string.cancel_button)
    val offline = stringResource(R.string.encryption_offline)
    val labelText = stringResource(R.string.encryption_device_label)
    val backupText = stringResource(R.string.encryption_backup_file_title)
    val editLabel = stringResource(R.string.encryption_simple_change_name)
    AlertDialog(
        // The dialog cannot be dismissed while an enrollment step is running.
        onDismissRequest = { if (!state.busy) onDismiss() },
        confirmButton = {
            if (state.hasCode || state.pending) {
                TextButton(
                    onClick = { onLabelSubmit(label) },
                    enabled = enabled && !state.busy && DeviceLabel.valid(label)
                ) { Text(enableText) }
            } else if (state.failed) {
                TextButton(
                    onClick = onRetry,
                    enabled = enabled && !state.busy
                ) { Text(retry) }
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                enabled = !state.busy
            ) { Text(cancel) }
        },
        title = { Text(title) },
        text = {
            SensitiveDialogAutofill()
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(description)
                if (state.busy) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    Text(preparing)
                }
                if (state.pending) Text(processing)
                // Uses the same condition as the submit button, so the label is visible whenever
                // it can be submitted.
                if (state.hasCode || state.pending) {
                    if (showEditor) {
                        TextField(
                            value = label,
                            onValueChange = { label = DeviceLabel.draft(it) },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !state.busy,
                            label = { Text(labelText) },
                            singleLine = true
                        )
                    } else {
                        Text(label)
                        TextButton(onClick = { showEditor = true }, enabled = !state.busy) { Text(editLabel) }
                    }
                }
                // Offered only before enrollment is pending; onEnable defaults to doing nothing
                // when the caller omits it.
                if (state.hasCode && !state.pending) {
                    Button(onClick = onEnable, enabled = !state.busy) { Text(backupText) }
                }
                // The enabled flag drives this offline notice as well as the confirm buttons, but
                // not the cancel button or the backup button.
                if (!enabled) Text(offline)
                if (state.failed) Text(errorText, color = MaterialTheme.colorScheme.error)
            }
        },
        properties = DialogProperties(
            dismissOnBackPress = !state.busy,
            dismissOnClickOutside = false,
            securePolicy = SecureFlagPolicy.SecureOn
        )
    )
}
