/*
 * Shows a dialog that drives a peer key workflow step by step for one owner and peer pair. The
 * top-level composable holds four pieces of state keyed on owner and peer, so changing either one
 * resets them. The text slot only reads that state to show hints, a progress bar, counts and
 * errors, while the confirm slot writes it. Each confirm launches a coroutine that builds the
 * workflow once, then calls beginAdvance on the first step and verifyNextPage after that. A
 * failure clears progress, so the next click starts again from beginAdvance.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import biz.selvitia.app.features.security.peers.PeerEpochProgress
import biz.selvitia.app.features.security.peers.PeerKeyWorkflow

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dialog that advances the peer key workflow one step per confirm: the first step begins the advance,
 * later steps verify the next page, and [onComplete] runs once the reported progress is complete.
 */
@Composable
fun PeerContinuityDialog(
    owner: String,
    peer: String,
    isOnline: Boolean,
    factory: () -> PeerKeyWorkflow,
    onDismiss: () -> Unit,
    onComplete: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Stays null until the first confirm builds the workflow, and is reused after that for the
    // same owner and peer.
    val workflow = remember(owner, peer) { mutableStateOf<PeerKeyWorkflow?>(null) }
    val progress = remember(owner, peer) { mutableStateOf<PeerEpochProgress?>(null) }
    // True while a step runs; it disables confirm and shows the progress bar.
    val busy = remember(owner, peer) { mutableStateOf(false) }
    val failed = remember(owner, peer) { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { renderDialogContent(isOnline, busy, failed, scope, workflow, factory, owner, progress, peer, onComplete) },
        dismissButton = { renderDismissButton(onDismiss) },
        title = { Text(stringResource(R.string.encryption_peer_update)) },
        text = { renderStatusTexts(isOnline, busy, progress, failed) },
    )
}

@Composable
private fun renderStatusTexts(
    isOnline: Boolean,
    busy: MutableState<Boolean>,
    progress: MutableState<PeerEpochProgress?>,
    failed: MutableState<Boolean>,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(stringResource(R.string.encryption_peer_update_hint))
        if (busy.value) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        // Appears only after a step has returned progress; for example, verified 3 and target 5
        // are both formatted into the string.
        progress.value?.let {
            Text(stringResource(R.string.encryption_new_device_progress, it.verified, it.target))
        }
        if (!isOnline) Text(stringResource(R.string.encryption_offline))
        if (failed.value) Text(
            stringResource(R.string.encryption_peer_failed),
            color = MaterialTheme.colorScheme.error,
        )
    }
}

@Composable
private fun renderDismissButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) }
}

@Composable
private fun renderConfirmLabel(progress: MutableState<PeerEpochProgress?>) {
    // Shows the update label before any step and the next label afterward, so clearing progress
    // after a failure brings back the first label.
    val labelRes = if (progress.value == null) R.string.encryption_peer_update else R.string.encryption_new_device_next
    Text(stringResource(labelRes))
}

private fun onConfirmClick(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    owner: String,
    peer: String,
    onComplete: () -> Unit,
    workflow: MutableState<PeerKeyWorkflow?>,
    factory: () -> PeerKeyWorkflow,
    progress: MutableState<PeerEpochProgress?>,
) {
    // Set before launching, so the button is disabled from the next recomposition on.
    busy.value = true
    // Clears the error from the previous attempt.
    failed.value = false
    scope.launch {
        try {
            // The workflow is created lazily off the main thread and reused for later steps.
            val active = workflow.value
                ?: withContext(Dispatchers.IO) { factory() }.also { workflow.value = it }
            // Throws if the workflow belongs to another owner; the generic catch below turns that
            // into the failed state.
            require(active.owner == owner)
            // A null progress means no step has run yet, or the last one failed, so the flow
            // begins with beginAdvance; otherwise it verifies the next page.
            val next = if (progress.value == null) active.beginAdvance(peer) else active.verifyNextPage()
            progress.value = next
            // Called after the result is stored, on each step whose result is complete.
            if (next.complete) onComplete()
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the remembered scope, when the dialog leaves
            // composition, is not shown as a failure.
            throw e
        } catch (e: Exception) {
            failed.value = true
            // The workflow that was already built is kept, but the next click restarts with
            // beginAdvance.
            progress.value = null
        } finally {
            // Runs on success, failure and cancellation, so busy is always reset once the step
            // ends.
            busy.value = false
        }
    }
}

@Composable
private fun renderDialogContent(
    isOnline: Boolean,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    scope: CoroutineScope,
    workflow: MutableState<PeerKeyWorkflow?>,
    factory: () -> PeerKeyWorkflow,
    owner: String,
    progress: MutableState<PeerEpochProgress?>,
    peer: String,
    onComplete: () -> Unit,
) {
    // Confirm needs a connection and no step in flight.
    val confirmEnabled = isOnline && !busy.value
    TextButton(
        onClick = {
            onConfirmClick(scope, busy, failed, owner, peer, onComplete, workflow, factory, progress)
        },
        enabled = confirmEnabled,
    ) {
        renderConfirmLabel(progress)
    }
}
