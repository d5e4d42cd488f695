/*
 * Shows a dialog that runs a room history restore one step per Continue press. Each press launches
 * a coroutine that builds the workflow through the suspending factory on first use, reuses it on
 * later presses, and calls next with the epoch. The returned progress either finishes through
 * onComplete, allows another step, or marks failure. An exception drops the workflow and progress,
 * so the next press builds a fresh workflow.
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
import biz.selvitia.app.features.security.rooms.RoomHistoryRestoreProgress
import biz.selvitia.app.features.security.rooms.RoomHistoryRestoreWorkflow
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

@Composable
fun RoomHistoryRestoreDialog(
    epoch: Long,
    online: Boolean,
    factory: suspend () -> RoomHistoryRestoreWorkflow,
    onDismiss: () -> Unit,
    onComplete: () -> Unit
) {
    // This scope is cancelled when the dialog leaves composition, which also cancels any step that
    // is still running.
    val scope = rememberCoroutineScope()
    // All restore state starts over when the epoch changes.
    var workflow by remember(epoch) { mutableStateOf<RoomHistoryRestoreWorkflow?>(null) }
    var progress by remember(epoch) { mutableStateOf<RoomHistoryRestoreProgress?>(null) }
    var busy by remember(epoch) { mutableStateOf(false) }
    var failed by remember(epoch) { mutableStateOf(false) }
    // Continue is enabled only while online, idle, and either before the first step or while
    // progress reports more.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
        TextButton(onClick = {
            busy = true; failed = false
            scope.launch {
                // Cancellation is rethrown so that it is not shown as a failure, and finally
                // clears busy on every path.
                try {
                    // The workflow is cached in state, so the factory runs again only after an
                    // error has cleared it.
                    val active = workflow ?: factory().also { workflow = it }
                    progress = active.next(epoch)
                    // For example, complete=false with more=true leaves Continue enabled, while
                    // complete=false with more=false shows the error text.
                    if (progress?.complete == true) onComplete() else if (progress?.more != true) failed = true
                } catch (error: CancellationException) { throw error }
                catch (error: Exception) { failed = true; workflow = null; progress = null }
                finally { busy = false }
            }
        }, enabled = online && !busy && (progress == null || progress?.more == true)) {
            Text(stringResource(R.string.encryption_continue))
        }
    },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.dismiss)) } },
        title = { Text(stringResource(R.string.encryption_history_restore_title)) },
        text = {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
            Text(stringResource(R.string.encryption_history_restore_hint))
            if (busy) LinearProgressIndicator(Modifier.fillMaxWidth())
            // Shows the scanned and target counts from the latest step, and disappears after an
            // exception resets progress.
            progress?.let { Text(stringResource(R.string.encryption_new_device_progress, it.scanned, it.target)) }
            if (!online) Text(stringResource(R.string.encryption_offline))
            if (failed) Text(stringResource(R.string.encryption_history_failed), color = MaterialTheme.colorScheme.error)
        }
    })
}
