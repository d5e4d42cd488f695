/*
 * Two Compose alert dialogs move contact trust between installations: one receives shared contacts
 * and imports or skips them, the other reviews and sends our contacts to a peer. Each dialog keeps
 * its progress in remembered MutableState values and launches work from a composition-bound
 * coroutine scope. A busy flag is checked before each launch, so a tap during a running action is
 * ignored. The workflow objects come from the supplied suspend factories on the first action and
 * are cached for later ones. Failures other than cancellation only raise a failed flag, which the
 * dialog shows in the error color.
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.security.peers.ContactExportReview
import biz.selvitia.app.features.security.peers.ContactTransferItem
import biz.selvitia.app.features.security.peers.ContactTrustExportWorkflow
import biz.selvitia.app.features.security.peers.ContactTrustImportWorkflow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton

/**
 * Lists the contacts another installation shared and lets each one be
 * imported or skipped on its own.
 */
@Composable
fun ContactTrustReceiveDialog(
    isOwnAccountVerified: Boolean,
    importWorkflow: suspend () -> ContactTrustImportWorkflow,
    installationLabel: (String) -> String,
    onDismiss: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Holds the workflow once an action has created it; runReceiveImport reads and fills it, so
    // after one successful creation every later action reuses the same instance.
    val workflow = remember { mutableStateOf<ContactTrustImportWorkflow?>(null) }
    // Starts empty and is filled only by importAll on confirm; the per-item actions then shrink
    // it, so the list shows only what still awaits a decision.
    val items = remember { mutableStateOf<List<ContactTransferItem>>(emptyList()) }
    val busy = remember { mutableStateOf(false) }
    val failed = remember { mutableStateOf(false) }
    // Confirm replaces the whole list with what importAll returns, dropping any entries shown
    // before.
    val confirm: @Composable () -> Unit = {
        TextButton(
            onClick = { runReceiveImport(scope, busy, failed, importWorkflow, workflow) { current ->
                items.value = current.importAll()
            } },
            enabled = isOwnAccountVerified && !busy.value,
            content = { Text(stringResource(R.string.encryption_contacts_receive_import)) },
        )
    }
    val dismiss: @Composable () -> Unit = {
        TextButton(
            onClick = onDismiss,
            content = { Text(stringResource(R.string.encryption_skip)) },
        )
    }
    val content: @Composable () -> Unit = {
        Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
            Text(text = stringResource(R.string.encryption_contacts_receive_hint))
            if (busy.value) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            if (failed.value) {
                Text(text = stringResource(R.string.encryption_contacts_failed), color = MaterialTheme.colorScheme.error)
            }
            // The offline note accounts for the disabled confirm, import and skip buttons, which
            // all require isOwnAccountVerified.
            if (!isOwnAccountVerified) {
                Text(text = stringResource(R.string.encryption_offline))
            }
            // Each item gets an import button labeled with its source, mapped through
            // installationLabel, followed by its own skip button.
            for (item in items.value) {
                OutlinedButton(
                    onClick = { runReceiveImport(scope, busy, failed, importWorkflow, workflow) { current ->
                        current.importItem(item)
                        // Removal happens only after importItem returns; if it throws, the block
                        // stops here, the item stays listed and failed turns on.
                        items.value = items.value - item
                    } },
                    enabled = isOwnAccountVerified && !busy.value,
                    content = { Text(text = stringResource(R.string.encryption_contacts_from, installationLabel(item.source))) },
                )
                TextButton(
                    onClick = { runReceiveImport(scope, busy, failed, importWorkflow, workflow) { current ->
                        current.skipItem(item)
                        // Same order for skipping: the item leaves the list only once skipItem has
                        // succeeded.
                        items.value = items.value - item
                    } },
                    enabled = isOwnAccountVerified && !busy.value,
                    content = { Text(stringResource(R.string.encryption_skip)) },
                )
            }
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = confirm,
        dismissButton = dismiss,
        title = { Text(stringResource(R.string.encryption_contacts_receive_title)) },
        text = content,
    )
}

/**
 * Reviews our contacts for a peer and sends them; a send whose outcome is
 * still open can be resumed later.
 */
@Composable
fun ContactTrustShareDialog(
    peerRecoveryUrl: String,
    isOwnAccountVerified: Boolean,
    exportWorkflow: suspend () -> ContactTrustExportWorkflow,
    shareToPeer: suspend (favorCalls: String) -> Pair<List<String>, String?>,
    onDismiss: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // All state starts over when the peer link changes.
    val busy = remember(peerRecoveryUrl) { mutableStateOf(false) }
    val failed = remember(peerRecoveryUrl) { mutableStateOf(false) }
    // Keeps the last link from shareToPeer; it starts empty, and a send that gets no new link
    // reuses the earlier value.
    val favorCalls = remember(peerRecoveryUrl) { mutableStateOf("") }
    // After each send or resume call, pendingOutcome and complete are set as opposites; before any
    // call both are false.
    val pendingOutcome = remember(peerRecoveryUrl) { mutableStateOf(false) }
    val complete = remember(peerRecoveryUrl) { mutableStateOf(false) }
    // Null until the first press fetches the review; once it is set, the confirm label switches
    // from review to send.
    val review = remember(peerRecoveryUrl) { mutableStateOf<ContactExportReview?>(null) }
    val workflow = remember(peerRecoveryUrl) { mutableStateOf<ContactTrustExportWorkflow?>(null) }
    // Resume acts only on an existing workflow; with none yet, the coroutine finds nothing to do
    // and just clears busy.
    val resume: () -> Unit = resume@{
        if (busy.value) return@resume
        busy.value = true
        scope.launch {
            try {
                // A true result from resume means the send finished: pending becomes false and
                // complete true, which hides the confirm button. A false result keeps both resume
                // controls on offer.
                workflow.value?.let { current ->
                    pendingOutcome.value = !current.resume()
                    complete.value = !pendingOutcome.value
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                failed.value = true
            } finally {
                busy.value = false
            }
        }
    }
    val send: () -> Unit = send@{
        if (busy.value) return@send
        busy.value = true
        failed.value = false
        scope.launch {
            try {
                // Creates the export workflow on the first press and stores it, so review, send
                // and resume all work on the same instance.
                val current = workflow.value ?: exportWorkflow().also { workflow.value = it }
                val reviewed = review.value
                // The first press only fetches the review. Later presses send. A pending outcome
                // resumes the earlier send instead, even if no review exists.
                if (reviewed == null && !pendingOutcome.value) {
                    review.value = current.review(peerRecoveryUrl)
                } else if (pendingOutcome.value) {
                    pendingOutcome.value = !current.resume()
                    complete.value = !pendingOutcome.value
                } else {
                    // For example, a null link after an earlier non-null one leaves favorCalls at
                    // the earlier value, and send receives that.
                    val (recipients, link) = shareToPeer(peerRecoveryUrl)
                    if (link != null) favorCalls.value = link
                    // A false result from send marks the outcome as pending, so the next confirm
                    // press takes the resume branch instead of sending again.
                    pendingOutcome.value = !current.send(recipients, favorCalls.value)
                    complete.value = !pendingOutcome.value
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                failed.value = true
            } finally {
                busy.value = false
            }
        }
    }
    val confirm: @Composable () -> Unit = {
        if (!complete.value) {
            TextButton(
                onClick = send,
                enabled = isOwnAccountVerified && !busy.value,
                content = {
                    Text(stringResource(
                        when {
                            // Follows the send branch order: pending is checked first, so a
                            // pending outcome reads resume even when a review exists.
                            pendingOutcome.value -> R.string.encryption_contacts_resume
                            review.value != null -> R.string.encryption_contacts_send
                            else -> R.string.encryption_contacts_review
                        }
                    ))
                },
            )
        }
    }
    val dismiss: @Composable () -> Unit = {
        TextButton(
            onClick = onDismiss,
            content = { Text(stringResource(R.string.encryption_skip)) },
        )
    }
    val content: @Composable () -> Unit = {
        Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
            Text(text = stringResource(R.string.encryption_contacts_share_hint))
            // Shows the peer field of the fetched review once it exists.
            review.value?.let { reviewed ->
                Text(text = reviewed.peer)
            }
            if (pendingOutcome.value) {
                Text(text = stringResource(R.string.encryption_contacts_pending))
            }
            if (pendingOutcome.value) {
                // A second resume entry next to the confirm button; it calls resume rather than
                // send, and its enabled state depends only on busy.
                TextButton(
                    onClick = resume,
                    enabled = !busy.value,
                    content = { Text(stringResource(R.string.encryption_contacts_resume)) },
                )
            }
            if (complete.value) {
                Text(text = stringResource(R.string.encryption_contacts_complete))
            }
            if (busy.value) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            if (!isOwnAccountVerified) {
                Text(text = stringResource(R.string.encryption_offline))
            }
            if (failed.value) {
                Text(text = stringResource(R.string.encryption_contacts_failed), color = MaterialTheme.colorScheme.error)
            }
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = confirm,
        dismissButton = dismiss,
        title = { Text(stringResource(R.string.encryption_contacts_share_title)) },
        text = content,
    )
}

/**
 * Runs [block] against the import workflow, creating it on first use.
 * Ignored while a previous run is still busy; any failure other than
 * cancellation is shown through [failed].
 */
private fun runReceiveImport(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    importWorkflow: suspend () -> ContactTrustImportWorkflow,
    workflow: MutableState<ContactTrustImportWorkflow?>,
    block: suspend (ContactTrustImportWorkflow) -> Unit
) {
    // The busy check and set run before launch, so any call arriving while a run is active returns
    // here without starting a coroutine.
    if (busy.value) return
    busy.value = true
    // Clearing failed at the start means the error text reflects only the latest run.
    failed.value = false
    scope.launch {
        try {
            // If the factory throws, workflow stays null and failed turns on, so the next action
            // tries to create the workflow again.
            val current = workflow.value ?: importWorkflow().also { workflow.value = it }
            block(current)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            failed.value = true
        } finally {
            // finally clears busy after success, failure and cancellation, which re-enables every
            // button tied to it.
            busy.value = false
        }
    }
}
