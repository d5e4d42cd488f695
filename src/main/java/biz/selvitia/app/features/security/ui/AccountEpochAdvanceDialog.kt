/*
 * Shows a dialog that prepares an AccountEpochAdvanceWorkflow for the remote's owner and lets the
 * user step through an approval import. A LaunchedEffect builds the workflow from the remote and
 * the suspended repository factory. The confirm button launches each step on the composition's
 * coroutine scope. Four remembered states (workflow, progress, isPreparing, hasError) drive the
 * content and the button's enabled flag. The first press calls begin, later presses call
 * verifyNextPage, and onComplete runs once a returned progress reports complete.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.account.AccountEpochAdvanceWorkflow
import biz.selvitia.app.features.security.account.ApprovalImportProgress
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import androidx.compose.material3.TextButton

@Composable
public fun AccountEpochAdvanceDialog(
    remote: AccountEncryptionRemote,
    repository: suspend () -> EncryptionKeyRepository,
    online: Boolean,
    onDismiss: () -> Unit,
    onComplete: () -> Unit,
) {
    val owner = remote.owner
    val coroutineScope = rememberCoroutineScope()
    // Every state is keyed on owner, so a different owner drops the old workflow, progress and
    // error and prepares afresh.
    val workflow = remember(owner) { mutableStateOf<AccountEpochAdvanceWorkflow?>(null) }
    val progress = remember(owner) { mutableStateOf<ApprovalImportProgress?>(null) }
    // Starts true so the progress bar shows and the confirm button stays disabled until
    // preparation ends.
    val isPreparing = remember(owner) { mutableStateOf(true) }
    val hasError = remember(owner) { mutableStateOf(false) }

    LaunchedEffect(owner) {
        try {
            workflow.value = AccountEpochAdvanceWorkflow(remote, repository())
        } catch (cancellation: CancellationException) {
            // Cancellation is rethrown so leaving composition or an owner change stops the effect
            // instead of being shown as a failure.
            throw cancellation
        } catch (exception: Exception) {
            hasError.value = true
        } finally {
            // Runs on success and failure alike; after a failure workflow stays null, so the
            // confirm button remains disabled.
            isPreparing.value = false
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(stringResource(R.string.encryption_sync_keys))
        },
        text = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(stringResource(R.string.encryption_sync_hint))
                if (isPreparing.value) {
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                }
                // Appears only after a step has returned progress, passing its verified and total
                // counts as the string's format arguments.
                progress.value?.let { value ->
                    Text(stringResource(R.string.encryption_new_device_progress, value.verified, value.total))
                }
                if (!online) {
                    Text(stringResource(R.string.encryption_offline))
                }
                if (hasError.value) {
                    Text(
                        text = stringResource(R.string.encryption_devices_failed),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    isPreparing.value = true
                    hasError.value = false
                    coroutineScope.launch {
                        try {
                            // The enabled flag requires a workflow, so this normally holds; if it
                            // fails, the exception lands in the error branch below.
                            val current = requireNotNull(workflow.value)
                            // The first step starts the import, later steps verify the next page.
                            progress.value = if (progress.value == null) {
                                current.begin()
                            } else {
                                current.verifyNextPage()
                            }
                            // The dialog does not close itself here; the caller's onComplete
                            // decides what happens next.
                            if (progress.value?.complete == true) {
                                onComplete()
                            }
                        } catch (cancellation: CancellationException) {
                            throw cancellation
                        } catch (exception: Exception) {
                            hasError.value = true
                            // Clearing progress makes the next press restart with begin and
                            // switches the button label back to the first-step text.
                            progress.value = null
                        } finally {
                            // Re-enables the button after each step, whether it succeeded or
                            // failed.
                            isPreparing.value = false
                        }
                    }
                },
                enabled = online && !isPreparing.value && workflow.value != null,
            ) {
                // The label shows the sync text before the first step and the next-step text while
                // progress exists.
                Text(
                    if (progress.value == null) {
                        stringResource(R.string.encryption_sync_keys)
                    } else {
                        stringResource(R.string.encryption_new_device_next)
                    },
                )
            }
        },
        dismissButton = {
            TextButton(onDismiss) {
                Text(stringResource(R.string.close))
            }
        },
    )
}
