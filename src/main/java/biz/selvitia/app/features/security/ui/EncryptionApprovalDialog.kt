/*
 * Shows a dialog for approving another device after the user re-types the verification code shown
 * for it. When first composed for an owner and target pair, it loads the repository, builds a
 * workflow and asks it for a review holding the device label and code. The approve button is
 * enabled only when the device is online, nothing is running, nothing has failed and the review
 * matches the typed text. Approval then runs in a coroutine. Success clears the input and calls
 * onApproved, while failure sets a flag that stays set for that pair.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy

import biz.selvitia.app.R
import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.account.DeviceApprovalReview
import biz.selvitia.app.features.security.account.TrustedDeviceApprovalWorkflow
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch

// Approval dialog for trusting another device after comparing its verification code.
@Composable
fun EncryptionApprovalDialog(
    remote: AccountEncryptionRemote,
    repository: suspend () -> EncryptionKeyRepository,
    target: String,
    isOnline: Boolean,
    onDismiss: () -> Unit,
    onApproved: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Each piece of state is keyed on remote.owner and target, so changing either one resets the
    // dialog to a fresh loading state.
    val workflow = remember(remote.owner, target) { mutableStateOf<TrustedDeviceApprovalWorkflow?>(null) }
    val review = remember(remote.owner, target) { mutableStateOf<DeviceApprovalReview?>(null) }
    val comparison = remember(remote.owner, target) { mutableStateOf("") }
    // Starts true so the buttons and dismissal stay blocked until the preparation below finishes.
    val busy = remember(remote.owner, target) { mutableStateOf(true) }
    val failed = remember(remote.owner, target) { mutableStateOf(false) }
    // Uses the same keys as the state, so a new owner or target cancels the running load and
    // starts it again against the fresh state.
    LaunchedEffect(remote.owner, target) {
        try {
            val repo = repository()
            val next = TrustedDeviceApprovalWorkflow(remote, repo)
            // The workflow is stored before prepare runs, so whenever review is non-null the
            // workflow is set too, which the requireNotNull in the approve handler relies on.
            workflow.value = next
            review.value = next.prepare(target)
        } catch (error: CancellationException) {
            // Cancellation is rethrown so that a key change or leaving composition is not shown as
            // a failure.
            throw error
        } catch (error: Exception) {
            failed.value = true
        } finally {
            // Runs on success, failure and cancellation alike, so the dialog never stays locked in
            // the busy state.
            busy.value = false
        }
    }
    // Dismissal by back press or by the onDismissRequest callback is ignored while busy, and taps
    // outside never dismiss. SecureOn sets the secure window flag on the dialog, which shows the
    // code.
    AlertDialog(
        onDismissRequest = { if (!busy.value) onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = !busy.value,
            dismissOnClickOutside = false,
            securePolicy = SecureFlagPolicy.SecureOn,
        ),
        title = { DialogHeader() },
        text = {
            SensitiveDialogAutofill()
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(
                    text = stringResource(R.string.encryption_approval_hint),
                )
                if (busy.value) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                // The label, code and input appear only after prepare has returned a review.
                review.value?.let { current ->
                    Text(text = current.device.label)
                    Text(
                        text = current.code,
                        style = TextStyle(
                            fontFamily = FontFamily.Monospace,
                            textDirection = TextDirection.Ltr,
                        ),
                    )
                    Text(text = stringResource(R.string.encryption_app_unverified))
                    // Input is cut to 64 characters, so pasting 80 characters keeps only the first
                    // 64.
                    TextField(
                        value = comparison.value,
                        onValueChange = { comparison.value = it.take(64) },
                        enabled = isOnline && !busy.value && !failed.value,
                        textStyle = TextStyle(textDirection = TextDirection.Ltr),
                        label = { Text(text = stringResource(R.string.encryption_code_input_label)) },
                        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                        singleLine = true,
                    )
                }
                // Shown together with the disabled input and approve button while offline.
                if (!isOnline) Text(text = stringResource(R.string.encryption_offline))
                if (failed.value) {
                    Text(
                        text = stringResource(R.string.encryption_approval_failed),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        },
        confirmButton = {
            val current = review.value
            val canApprove = isOnline && !busy.value && !failed.value && current?.matches(comparison.value) == true
            Button(
                onClick = {
                    val approval = review.value ?: return@Button
                    busy.value = true
                    scope.launch {
                        // Passes the review taken at click time together with the text typed at
                        // that moment.
                        try {
                            requireNotNull(workflow.value).approve(approval, comparison.value)
                            // The typed code is cleared before the callback, so it is not left in
                            // state after approval.
                            comparison.value = ""
                            onApproved()
                        } catch (error: CancellationException) {
                            throw error
                        } catch (error: Exception) {
                            // The failed flag is never reset for this owner and target, so the
                            // input and approve button stay disabled until a key changes.
                            failed.value = true
                            comparison.value = ""
                        } finally {
                            busy.value = false
                        }
                    }
                },
                enabled = canApprove,
            ) { ApproveLabel() }
        },
        dismissButton = {
            Button(onClick = onDismiss, enabled = !busy.value) { DismissLabel() }
        },
    )
}

@Composable
private fun DialogHeader() = Text(text = stringResource(R.string.encryption_new_device_title))

/**
 * Label for the confirm button, whose enabled state is computed from online, busy, failed and the
 * code match.
 */
@Composable
private fun ApproveLabel() = Text(text = stringResource(R.string.encryption_approve))

@Composable
private fun DismissLabel() = Text(text = stringResource(R.string.cancel))
