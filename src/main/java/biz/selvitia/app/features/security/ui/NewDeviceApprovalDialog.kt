/*
 * Shows a dialog that takes the user through approving this device with a workflow object built
 * once for each remote.owner. The workflow is created in a LaunchedEffect, and its pending PIN is
 * loaded there. Every later step goes through action, which lets only one step run at a time using
 * the shared busy flag. In order, the user registers a label to get a PIN, ticks consent, begins
 * the import, then verifies pages until progress reports complete. Discarding the PIN needs a
 * second confirmation dialog.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import biz.selvitia.app.R
import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.account.ApprovalImportProgress
import biz.selvitia.app.features.security.account.NewDeviceApprovalWorkflow
import biz.selvitia.app.features.security.crypto.DeviceApprovalPin
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.model.DeviceLabel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

@Composable
fun NewDeviceApprovalDialog(
    remote: AccountEncryptionRemote,
    repository: suspend () -> EncryptionKeyRepository,
    build: Int,
    online: Boolean,
    onDismiss: () -> Unit,
    onComplete: () -> Unit
) {
    val scope = rememberCoroutineScope()
    // Keying on remote.owner resets workflow, pin, progress and consent when the owner changes;
    // label, busy, failed and confirmDiscard are kept across that change.
    var workflow by remember(remote.owner) { mutableStateOf<NewDeviceApprovalWorkflow?>(null) }
    var pin by remember(remote.owner) { mutableStateOf<DeviceApprovalPin?>(null) }
    var progress by remember(remote.owner) { mutableStateOf<ApprovalImportProgress?>(null) }
    var label by remember { mutableStateOf("") }
    var consent by remember(remote.owner) { mutableStateOf(false) }
    // Busy until the workflow has been created and its pending PIN loaded.
    var busy by remember { mutableStateOf(true) }
    var failed by remember { mutableStateOf(false) }
    var confirmDiscard by remember { mutableStateOf(false) }

    // Runs one workflow step; on failure the import state is reset and the pending PIN reloaded.
    fun action(block: suspend (NewDeviceApprovalWorkflow) -> Unit) {
        // A second tap while a step runs returns here, so steps never overlap.
        if (busy) return
        busy = true
        failed = false
        scope.launch {
            try {
                // If the workflow was never created, requireNotNull throws
                // IllegalArgumentException, which the generic handler below records as a failure.
                block(requireNotNull(workflow))
            } catch (e: CancellationException) {
                // Rethrowing cancellation stops the step without marking it failed when the
                // coroutine is cancelled.
                throw e
            } catch (e: Exception) {
                failed = true
                progress = null
                consent = false
                // If the reload also fails, pin becomes null, which disables the import button and
                // hides the PIN section.
                pin = try {
                    workflow?.pending()
                } catch (cancelled: CancellationException) {
                    throw cancelled
                } catch (ignored: Exception) {
                    null
                }
            } finally {
                // Runs on success, failure and cancellation, so the controls are always
                // re-enabled.
                busy = false
            }
        }
    }

    // Restarts whenever remote.owner changes; the repository is obtained by suspending before the
    // workflow is built.
    LaunchedEffect(remote.owner) {
        try {
            workflow = NewDeviceApprovalWorkflow(remote, repository())
            pin = workflow?.pending()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed setup leaves workflow null, so the register and import actions stay
            // disabled.
            failed = true
        } finally {
            busy = false
        }
    }

    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        confirmButton = {
            TextButton(
                onClick = {
                    action {
                        // The first press starts the import with the consent value; each later
                        // press verifies one more page.
                        val next = if (progress == null) it.beginImport(consent) else it.verifyNextPage()
                        progress = next
                        // onComplete fires from inside the step, before busy is cleared in
                        // action's finally block.
                        if (next.complete) onComplete()
                    }
                },
                enabled = online && !busy && pin != null && (consent || progress != null)
            ) {
                Text(
                    stringResource(
                        if (progress == null) R.string.encryption_new_device_import
                        else R.string.encryption_new_device_next
                    )
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !busy) { Text(stringResource(R.string.action_cancel)) }
        },
        title = { Text(stringResource(R.string.encryption_new_device_title)) },
        text = {
            SensitiveDialogAutofill()
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The hint text is always shown; the widgets below depend on the workflow state.
                Text(stringResource(R.string.encryption_new_device_hint))
                if (busy) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                // Labelling and registering are offered only until the import has begun.
                if (progress == null) {
                    OutlinedTextField(
                        value = label,
                        onValueChange = { label = DeviceLabel.draft(it) },
                        enabled = online && !busy,
                        label = { Text(stringResource(R.string.encryption_new_device_label)) },
                        singleLine = true
                    )
                    Button(
                        onClick = {
                            action {
                                pin = it.register(label, build)
                                // A freshly registered PIN needs new consent, so any earlier tick
                                // is cleared.
                                consent = false
                            }
                        },
                        enabled = online && !busy && DeviceLabel.valid(label) && workflow != null
                    ) {
                        Text(stringResource(R.string.encryption_new_device_register))
                    }
                }
                // The code is drawn in monospace with left-to-right direction forced, so it reads
                // the same in right-to-left locales.
                pin?.let { current ->
                    Text(
                        current.code,
                        style = TextStyle(fontFamily = FontFamily.Monospace, textDirection = TextDirection.Ltr)
                    )
                    Text(stringResource(R.string.encryption_app_unverified))
                    // The consent checkbox disappears once the import starts, matching the confirm
                    // button rule.
                    if (progress == null) {
                        Row {
                            Checkbox(
                                checked = consent,
                                onCheckedChange = { consent = it },
                                enabled = online && !busy
                            )
                            Text(
                                stringResource(R.string.encryption_new_device_consent),
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                }
                progress?.let {
                    // Shows verified pages out of total pages, for example 3 of 10.
                    Text(stringResource(R.string.encryption_new_device_progress, it.verified, it.total))
                }
                if (!online) {
                    Text(stringResource(R.string.encryption_offline))
                }
                // The error text stays until the next step starts, because action clears failed at
                // launch.
                if (failed) {
                    Text(
                        stringResource(R.string.encryption_new_device_failed),
                        color = MaterialTheme.colorScheme.error
                    )
                }
                // Discarding is offered only for a PIN whose import has not begun.
                if (pin != null && progress == null) {
                    TextButton(onClick = { confirmDiscard = true }, enabled = !busy) {
                        Text(stringResource(R.string.encryption_new_device_discard))
                    }
                }
            }
        },
        properties = DialogProperties(
            dismissOnBackPress = !busy,
            dismissOnClickOutside = false,
            securePolicy = SecureFlagPolicy.SecureOn
        )
    )

    // Confirmation dialog layered over the main one before the pending PIN is dropped.
    if (confirmDiscard) {
        AlertDialog(
            onDismissRequest = { confirmDiscard = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmDiscard = false
                        action {
                            // If discardComparison throws, pin and consent are not cleared here;
                            // action's handler reloads the pending PIN instead.
                            it.discardComparison()
                            pin = null
                            consent = false
                        }
                    }
                ) {
                    Text(stringResource(R.string.encryption_new_device_discard))
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmDiscard = false }) { Text(stringResource(R.string.action_cancel)) }
            },
            title = { Text(stringResource(R.string.encryption_new_device_discard_title)) },
            text = { Text(stringResource(R.string.encryption_new_device_discard_message)) }
        )
    }
}
