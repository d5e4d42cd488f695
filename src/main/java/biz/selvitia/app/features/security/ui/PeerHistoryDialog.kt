/*
 * Runs a peer's missing epoch history through a PeerHistoryWorkflow inside a dialog, one confirm
 * click at a time. The first click creates the workflow with the suspend factory and calls begin.
 * Each later click calls verifyNextPage and shows the returned PeerEpochProgress as a
 * verified/target count. Any exception throws away both the workflow and the progress, so the next
 * click starts over.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.security.peers.PeerEpochProgress
import biz.selvitia.app.features.security.peers.PeerEpochRequired
import biz.selvitia.app.features.security.peers.PeerHistoryWorkflow
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * The outside tap, back and cancel all go to onDismiss; nothing here calls onDismiss after
 * onComplete, so hiding the dialog is up to the caller.
 */
@Composable
fun PeerHistoryDialog(
    peer: String,
    missing: PeerEpochRequired,
    online: Boolean,
    factory: suspend () -> PeerHistoryWorkflow,
    onDismiss: () -> Unit,
    onComplete: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Keyed on peer and missing, so a change in either drops the cached workflow and the other
    // three states, and the next click restarts from begin.
    var workflow by remember(peer, missing) {
        mutableStateOf<PeerHistoryWorkflow?>(null)
    }
    var progress by remember(peer, missing) {
        mutableStateOf<PeerEpochProgress?>(null)
    }
    var failed by remember(peer, missing) { mutableStateOf(false) }
    var busy by remember(peer, missing) { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = stringResource(
                    R.string.encryption_peer_history_title,
                ),
            )
        },
        text = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.encryption_peer_history_hint),
                )
                // busy is true only while a launched step runs, from the click until the finally
                // block.
                if (busy) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                // Hidden until the first step returns; for example, verified 3 and target 10
                // become the two format arguments.
                progress?.let {
                    Text(
                        text = stringResource(
                            R.string.encryption_new_device_progress,
                            it.verified,
                            it.target,
                        ),
                    )
                }
                // Offline only adds this notice and disables confirm; a step that is already
                // running keeps going.
                if (!online) {
                    Text(
                        text = stringResource(
                            R.string.encryption_offline,
                        ),
                    )
                }
                if (failed) {
                    Text(
                        text = stringResource(
                            R.string.encryption_history_failed,
                        ),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        },
        confirmButton = {
                val enabled = online && !busy
                TextButton(
                    onClick = {
                        if (!busy) {
                            // The busy check blocks a second launch from a click that lands before
                            // recomposition disables the button.
                            failed = false
                            busy = true
                            scope.launch {
                                try {
                                    // The factory runs only when no workflow is cached, either on
                                    // the first click or after a failure reset it; if it throws,
                                    // the catch below treats it as a failed step.
                                    val current =
                                        workflow ?: factory().also {
                                            workflow = it
                                        }
                                    // The first run starts the workflow; later runs verify the next page.
                                    val result =
                                        if (progress == null) {
                                            current.begin(peer, missing)
                                        } else {
                                            current.verifyNextPage()
                                        }
                                    // Stored before the complete check, so the final count is
                                    // already shown when onComplete runs.
                                    progress = result
                                    if (result.complete) {
                                        onComplete()
                                    }
                                } catch (cause: CancellationException) {
                                    // Rethrown so that scope cancellation, such as the dialog
                                    // leaving composition, ends the coroutine instead of showing
                                    // the error.
                                    throw cause
                                } catch (e: Exception) {
                                    // Clearing both the workflow and the progress makes the next
                                    // click call the factory and begin again, rather than resume a
                                    // workflow in an unknown state.
                                    failed = true
                                    workflow = null
                                    progress = null
                                } finally {
                                    // Runs on success, failure and cancellation alike, so confirm
                                    // becomes clickable again whenever online is true.
                                    busy = false
                                }
                            }
                        }
                    },
                    enabled = enabled,
                ) {
                    Text(text = stringResource(android.R.string.ok))
                }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
            ) {
                Text(text = stringResource(android.R.string.cancel))
            }
        },
    )
}
