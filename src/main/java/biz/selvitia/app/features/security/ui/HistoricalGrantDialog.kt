/*
 * Shows a dialog that shares a batch of epochs with a device, driven by one button pressed twice.
 * The first press creates a workflow through the factory, if none is held, and has it prepare a
 * review for the target, continuing from the last shared point. The second press passes that
 * review to share and keeps the returned progress. All state is keyed on target, so a new target
 * starts over, and any failure clears workflow, review and progress.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.security.account.HistoricalGrantProgress
import biz.selvitia.app.features.security.account.HistoricalGrantReview
import biz.selvitia.app.features.security.account.HistoricalGrantWorkflow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

@Composable
fun HistoricalGrantDialog(
    target: String,
    online: Boolean,
    factory: suspend () -> HistoricalGrantWorkflow,
    onDismiss: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Held across presses, so the factory runs once per target until a failure resets it.
    val workflow = remember(target) { mutableStateOf<HistoricalGrantWorkflow?>(null) }
    val review = remember(target) { mutableStateOf<HistoricalGrantReview?>(null) }
    val progress = remember(target) { mutableStateOf<HistoricalGrantProgress?>(null) }
    val busy = remember(target) { mutableStateOf(false) }
    val failed = remember(target) { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.encryption_history_share)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(stringResource(R.string.encryption_history_share_hint))
                // Shown only between the two presses, naming the device and how many epochs the
                // batch holds.
                review.value?.let { Text(stringResource(R.string.encryption_history_batch, it.device.label, it.epochs.size)) }
                if (busy.value) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                // A complete progress also hides the confirm button, so after a finished share
                // only Close remains.
                if (progress.value?.complete == true) Text(stringResource(R.string.encryption_history_shared))
                if (!online) Text(stringResource(R.string.encryption_offline))
                if (failed.value) Text(stringResource(R.string.encryption_history_failed), color = MaterialTheme.colorScheme.error)
            }
        },
        confirmButton = {
            if (progress.value?.complete != true)
                Button(
                    enabled = online && !busy.value,
                    onClick = {
                        busy.value = true
                        failed.value = false
                        scope.launch {
                            // First press prepares a review of the batch, the next one shares it.
                            try {
                                val v = workflow.value ?: factory().also { workflow.value = it }
                                val cur = review.value
                                // Passing sharedThrough from the last progress makes a later
                                // review continue after what was already shared; on the first run
                                // it is null.
                                if (cur == null) review.value = v.prepare(target, progress.value?.sharedThrough)
                                else {
                                    // Cleared before sharing, so the button returns to the review
                                    // label and the next press prepares from the new progress.
                                    review.value = null
                                    progress.value = v.share(cur)
                                }
                            } catch (e: CancellationException) {
                                // Rethrown so cancellation of the scope is not reported as a
                                // failure.
                                throw e
                            } catch (e: Exception) {
                                // The next press calls the factory again and prepares a review
                                // with no sharedThrough.
                                failed.value = true; workflow.value = null; review.value = null; progress.value = null
                            } finally {
                                // Runs on every outcome, so the button is enabled again whenever
                                // online.
                                busy.value = false
                            }
                        }
                    },
                ) { Text(stringResource(if (review.value == null) R.string.encryption_history_review else R.string.encryption_history_allow)) }
        },
        dismissButton = { Button(onClick = onDismiss) { Text(stringResource(R.string.close)) } },
    )
}
