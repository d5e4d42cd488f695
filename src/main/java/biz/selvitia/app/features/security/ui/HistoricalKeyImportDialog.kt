/*
 * Shows a dialog that walks a historical key import through one step per button press: begin, then
 * page-by-page verification, then restore. The top-level composable holds four state holders keyed
 * on epoch, and the render functions only read them. onImportClicked runs the next workflow step
 * in a coroutine and writes the result back into those holders, which recomposes the dialog. The
 * workflow comes from the factory on the first press and is reused until a failure clears it. The
 * last progress value decides both the next step and the button label.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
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
import biz.selvitia.app.features.security.account.HistoricalImportProgress
import biz.selvitia.app.features.security.account.HistoricalKeyImportWorkflow

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import androidx.compose.material3.TextButton

@Composable
fun HistoricalKeyImportDialog(
    epoch: Long,
    enabled: Boolean,
    factory: suspend () -> HistoricalKeyImportWorkflow,
    onDismiss: () -> Unit,
    onComplete: () -> Unit,
) {
    // Coroutines launched on this scope are cancelled when the dialog leaves composition, which
    // ends any step still running.
    val scope = rememberCoroutineScope()
    // The import state starts over whenever the epoch changes.
    val workflowState = remember(epoch) { mutableStateOf<HistoricalKeyImportWorkflow?>(null) }
    // A null progress means no step has run yet for this epoch, so the next press calls begin.
    val progressState = remember(epoch) { mutableStateOf<HistoricalImportProgress?>(null) }
    val busyState = remember(epoch) { mutableStateOf(false) }
    // Set only when a step throws, and cleared again at the start of the next press, so the error
    // text disappears while a retry runs.
    val failedState = remember(epoch) { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { renderActionSection(enabled, busyState, failedState, scope, workflowState, factory, epoch, progressState, onComplete) },
        dismissButton = { renderCloseButton(onDismiss) },
        title = { Text(text = stringResource(R.string.encryption_history_restore)) },
        text = { renderStatusContent(enabled, busyState, progressState, failedState) },
    )
}

private fun currentWorkflow(state: MutableState<HistoricalKeyImportWorkflow?>) = state.value
private fun setWorkflow(state: MutableState<HistoricalKeyImportWorkflow?>, workflow: HistoricalKeyImportWorkflow?) { state.value = workflow }

private fun currentProgress(state: MutableState<HistoricalImportProgress?>) = state.value
private fun setProgress(state: MutableState<HistoricalImportProgress?>, progress: HistoricalImportProgress?) { state.value = progress }

private fun isBusy(state: MutableState<Boolean>) = state.value
private fun setBusy(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun isFailed(state: MutableState<Boolean>) = state.value
private fun setFailed(state: MutableState<Boolean>, value: Boolean) { state.value = value }

@Composable
fun renderStatusContent(
    enabled: Boolean,
    busyState: MutableState<Boolean>,
    progressState: MutableState<HistoricalImportProgress?>,
    failedState: MutableState<Boolean>,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = stringResource(R.string.encryption_history_restore_hint))
        // Busy is true from the click until the launched step finishes, whatever the outcome.
        if (isBusy(busyState)) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        // Shows verified and total from the last successful step; after a failure progress is null
        // again, so this line disappears.
        currentProgress(progressState)?.let { progress ->
            Text(
                text = stringResource(
                    R.string.encryption_new_device_progress,
                    progress.verified,
                    progress.total,
                ),
            )
        }
        if (!enabled) {
            Text(text = stringResource(R.string.encryption_offline))
        }
        if (isFailed(failedState)) {
            Text(
                text = stringResource(R.string.encryption_history_failed),
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}

@Composable
fun renderCloseButton(onDismiss: () -> Unit) {
    TextButton(
        onClick = onDismiss,
        content = {
            Text(text = stringResource(android.R.string.cancel))
        }
    )
}

@Composable
fun renderActionSection(
    enabled: Boolean,
    busyState: MutableState<Boolean>,
    failedState: MutableState<Boolean>,
    scope: CoroutineScope,
    workflowState: MutableState<HistoricalKeyImportWorkflow?>,
    factory: suspend () -> HistoricalKeyImportWorkflow,
    epoch: Long,
    progressState: MutableState<HistoricalImportProgress?>,
    onComplete: () -> Unit
) {
    // Disabling the button while busy keeps two steps from running at once on the same workflow,
    // and it also stays disabled while offline.
    val enabledNow = enabled && !isBusy(busyState)
    TextButton(
        onClick = {
            onImportClicked(scope, busyState, failedState, factory, epoch, onComplete, workflowState, progressState)
        },
        enabled = enabledNow,
        content = {
            renderActionLabel(progressState, this)
        }
    )
}

@Composable
fun renderActionLabel(state: MutableState<HistoricalImportProgress?>, rowScope: RowScope) {
    // The label reads restore only when the last result is ready; before begin and during
    // verification it reads next.
    val progress = currentProgress(state)
    Text(
        text = stringResource(
            if (progress?.ready == true) R.string.encryption_history_restore
            else R.string.encryption_new_device_next,
        )
    )
}

fun onImportClicked(
    scope: CoroutineScope,
    busyState: MutableState<Boolean>,
    failedState: MutableState<Boolean>,
    factory: suspend () -> HistoricalKeyImportWorkflow,
    epoch: Long,
    onComplete: () -> Unit,
    workflowState: MutableState<HistoricalKeyImportWorkflow?>,
    progressState: MutableState<HistoricalImportProgress?>
) {
    // Busy and failed are set synchronously in the click handler, so the button disables and the
    // old error clears before the coroutine runs.
    setBusy(busyState, true)
    setFailed(failedState, false)
    scope.launch {
        try {
            // Reusing the held workflow carries its state from one press to the next; the factory
            // is called only when none is held.
            val workflow = currentWorkflow(workflowState)
                ?: factory().also { setWorkflow(workflowState, it) }
            // For example, the first press with null progress calls begin(epoch). A result with
            // ready false makes the next press call verifyNextPage. Once a result reports ready,
            // the press after that calls restore.
            val result = when (val p = currentProgress(progressState)) {
                null -> workflow.begin(epoch)
                else -> when {
                    p.ready -> workflow.restore()
                    else -> workflow.verifyNextPage()
                }
            }
            setProgress(progressState, result)
            // onComplete fires for whichever step returns a complete result, not only restore.
            if (result.complete) {
                onComplete()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it ends the coroutine instead of being shown as an
            // import failure.
            throw e
        } catch (_: Exception) {
            // Clearing progress and workflow makes the next press build a new workflow through the
            // factory and start again from begin.
            setFailed(failedState, true)
            setProgress(progressState, null)
            setWorkflow(workflowState, null)
        } finally {
            // Busy is cleared in finally, so the button is enabled again after success, failure or
            // cancellation.
            setBusy(busyState, false)
        }
    }
}
