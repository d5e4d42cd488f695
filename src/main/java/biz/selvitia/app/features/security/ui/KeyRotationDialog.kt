/*
 * Shows a dialog that loads an encryption key repository for the current owner, builds a rotation
 * workflow and an epoch-advance workflow on it, and fetches any pending rotation review. The
 * confirm button prepares a review if none is saved, then resumes the rotation, and either
 * finishes through onComplete or shows the refreshed pending review with a hint to continue. A
 * second button appears when a key sync is needed or sync progress exists, and steps the
 * epoch-advance workflow page by page. Both buttons run through action, which stops overlapping
 * runs with the shared busy flag and turns failures into the failed, needsSync and review state.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy

import biz.selvitia.app.R
import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.account.AccountEpochAdvanceWorkflow
import biz.selvitia.app.features.security.account.ApprovalImportProgress
import biz.selvitia.app.features.security.account.KeyRotationReview
import biz.selvitia.app.features.security.account.KeyRotationWorkflow
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton

/** Dialog that prepares, resumes and reviews an account key rotation, and runs the key sync it may require. */
@Composable
fun KeyRotationDialog(
    remote: AccountEncryptionRemote,
    loadRepository: suspend () -> EncryptionKeyRepository,
    target: String?,
    isOnline: Boolean,
    onDismiss: () -> Unit,
    onComplete: () -> Unit,
    formatTarget: (String) -> String,
) {
    // Coroutines launched by action run in this scope and are cancelled when the dialog leaves
    // composition.
    val scope = rememberCoroutineScope()
    val owner = remote.owner
    // Keyed on owner so a new owner starts from fresh state, while review and continued are
    // remembered without a key and keep their values across an owner change.
    val workflow = remember(owner) { mutableStateOf<KeyRotationWorkflow?>(null) }
    val advance = remember(owner) { mutableStateOf<AccountEpochAdvanceWorkflow?>(null) }
    val review = remember { mutableStateOf<KeyRotationReview?>(null) }
    val progress = remember(owner) { mutableStateOf<ApprovalImportProgress?>(null) }
    val needsSync = remember(owner) { mutableStateOf(false) }
    // Starts true so both buttons stay disabled until the loading effect below finishes.
    val busy = remember(owner) { mutableStateOf(true) }
    val failed = remember(owner) { mutableStateOf(false) }
    val continued = remember { mutableStateOf(false) }

    // Runs once per owner and restarts, cancelling the previous run, if owner changes.
    LaunchedEffect(owner) {
        try {
            val repository = loadRepository()
            val rotation = KeyRotationWorkflow(remote, repository)
            workflow.value = rotation
            advance.value = AccountEpochAdvanceWorkflow(remote, repository)
            review.value = rotation.pending()
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown so a cancelled load stops instead of being shown as a
            // failure.
            throw cancelled
        } catch (expected: Exception) {
            failed.value = true
        } finally {
            // Cleared on success, failure and cancellation alike, so the buttons are not left
            // disabled.
            busy.value = false
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            securePolicy = SecureFlagPolicy.SecureOn,
        ),
        confirmButton = {
            val enabled = isOnline && !busy.value && workflow.value != null &&
                !needsSync.value && progress.value == null
            TextButton(
                enabled = enabled,
                onClick = {
                    action(scope, busy, failed, progress, needsSync, workflow, review) {
                        // The enabled check makes workflow non-null at click time, and a null here
                        // would throw and be handled by action as a failure.
                        val rotation = requireNotNull(workflow.value)
                        // A saved review is reused as it is, so target only applies when no
                        // rotation is pending.
                        if (review.value == null) review.value = rotation.prepare(target)
                        val completed = rotation.resume()
                        // True means the rotation finished, so the dialog hands off to onComplete.
                        if (completed) {
                            onComplete()
                        } else {
                            // An unfinished rotation reloads the pending review and switches the
                            // label to resume.
                            review.value = rotation.pending()
                            continued.value = true
                        }
                    }
                },
            ) {
                // The label follows review, so it changes after a failure too, once action reloads
                // the pending review.
                Text(stringResource(if (review.value == null) R.string.encryption_rotation_apply else R.string.encryption_rotation_resume))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) } },
        title = {
            // A saved review that names a target keeps the revoke title.
            Text(stringResource(if (target == null && review.value?.target == null) R.string.encryption_rotate_keys else R.string.encryption_revoke_rotate))
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(stringResource(R.string.encryption_rotation_hint))
                if (busy.value) LinearProgressIndicator(Modifier.fillMaxWidth())
                review.value?.let { saved ->
                    Text(stringResource(R.string.encryption_rotation_saved, saved.recipients))
                    saved.target?.let { revoked ->
                        Text(stringResource(R.string.encryption_rotation_target, formatTarget(revoked)))
                    }
                }
                if (continued.value) Text(stringResource(R.string.encryption_rotation_continue_hint))
                progress.value?.let {
                    Text(stringResource(R.string.encryption_new_device_progress, it.verified, it.total))
                }
                if (!isOnline) Text(stringResource(R.string.encryption_offline))
                if (failed.value) Text(stringResource(R.string.encryption_rotation_failed), color = MaterialTheme.colorScheme.error)
                // needsSync and progress also keep the confirm button disabled until the sync
                // completes.
                if (needsSync.value || progress.value != null) {
                    OutlinedButton(
                        onClick = {
                            action(scope, busy, failed, progress, needsSync, workflow, review) {
                                // The first click starts the sync and later clicks, while progress
                                // is kept, verify one more page.
                                val next = if (progress.value == null) {
                                    requireNotNull(advance.value).begin()
                                } else {
                                    requireNotNull(advance.value).verifyNextPage()
                                }
                                // A complete result clears progress and needsSync, which hides
                                // this button and allows confirming again, while an incomplete one
                                // keeps both set.
                                progress.value = next.takeUnless { it.complete }
                                needsSync.value = !next.complete
                            }
                        },
                        enabled = isOnline && !busy.value,
                    ) {}
                }
            }
        },
    )
}

/**
 * Runs block in the background and shares error handling for both buttons.
 */
private fun action(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    progress: MutableState<ApprovalImportProgress?>,
    needsSync: MutableState<Boolean>,
    workflow: MutableState<KeyRotationWorkflow?>,
    review: MutableState<KeyRotationReview?>,
    block: suspend () -> Unit,
) {
    // A second tap while a run is active is ignored.
    if (busy.value) return
    busy.value = true
    // Clears the old error before the new attempt.
    failed.value = false
    scope.launch {
        try {
            block()
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (expected: Exception) {
            failed.value = true
            // Dropping progress means the next sync click calls begin again instead of continuing
            // the page walk.
            progress.value = null
            // Only a message equal to this exact text shows the sync button, and any other failure
            // hides it.
            needsSync.value = expected.message == "encryption_rotation_requires_key_sync"
            // Reload the saved review; keep the current one if that fails too.
            review.value = try {
                // With no workflow the review becomes null, which resets the label to apply.
                workflow.value?.pending()
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (ignored: Exception) {
                review.value
            }
        } finally {
            // Re-enables the buttons whether block succeeded or failed.
            busy.value = false
        }
    }
}
