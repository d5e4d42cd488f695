package biz.selvitia.app.features.security.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.security.crypto.RecoveryBackupFile
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.material3.TextButton

/**
 * Confirmation + export flow for the encrypted recovery backup file.
 *
 * Sequence:
 *   1. Intro text explaining what a backup file is. Exporting the
 *      backup file is opt-in — nothing is written without the user
 *      choosing a location.
 *   2. "Save" launches the system document picker via CreateDocument.
 *      No target folder is specified, so the user can save the file
 *      anywhere their device allows.
 *   3. The encoded `RecoveryBackupFile` is written to the chosen URI.
 *   4. After a successful write, the dialog shows a confirmation and
 *      hides the save button; the user closes it with the dismiss button.
 */
@Composable
internal fun RecoveryBackupExportDialog(
    load: suspend () -> RecoveryBackupFile,
    onDismiss: () -> Unit,
) {
    // The application context is captured so the IO work does not hold a reference to the
    // Activity.
    val context = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    // These flags are keyed on load, so a different load resets the dialog to its intro state.
    var busy by remember(load) { mutableStateOf(false) }
    var saved by remember(load) { mutableStateOf(false) }
    var error by remember(load) { mutableStateOf(false) }
    val saveLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("application/octet-stream"),
    ) { uri: Uri? ->
        // A null URI means the user cancelled the picker; stay on the dialog.
        if (uri != null) {
            busy = true
            // A retry clears the earlier failure message before the new attempt.
            error = false
            scope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        // Zero the encoded bytes as soon as they've been
                        // written so they don't linger in the heap.
                        val plainJson = load().encode()
                            .toByteArray(Charsets.UTF_8)
                        try {
                            // "wt" truncates, so a stale longer file can
                            // never survive a re-save.
                            val stream = requireNotNull(context.contentResolver.openOutputStream(uri, "wt"))
                            stream.use {
                                it.write(plainJson)
                                it.flush()
                            }
                        } finally {
                            // Zeroing runs in finally, so it happens even when opening or writing
                            // throws.
                            plainJson.fill(0)
                        }
                    }
                    // Reached only after the stream has been flushed and closed without an
                    // exception.
                    saved = true
                } catch (e: CancellationException) {
                    // CancellationException is itself an Exception, so this catch must stay above
                    // the general one; otherwise a cancelled save would be shown as a failed
                    // write.
                    throw e
                } catch (e: Exception) {
                    error = true
                } finally {
                    // Cleared on every path, including cancellation, so the buttons and dismissal
                    // never stay locked.
                    busy = false
                }
            }
        }
    }

    val title = stringResource(R.string.encryption_backup_file_title)
    val hint = stringResource(R.string.encryption_backup_file_hint)
    val savedText = stringResource(R.string.encryption_backup_file_saved)
    val failedText = stringResource(R.string.encryption_backup_file_failed)
    val saveLabel = stringResource(R.string.encryption_backup_file_save)
    val laterLabel = stringResource(R.string.encryption_backup_file_later)

    // All ways of closing the dialog are blocked while busy, so it cannot be left in the middle of
    // a write.
    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        confirmButton = {
            if (!saved) {
                // Stays visible after a failure, so the same button serves as a retry.
                TextButton(
                    onClick = { saveLauncher.launch(BACKUP_FILE_NAME) },
                    enabled = !busy,
                ) {
                    Text(saveLabel)
                }
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                enabled = !busy,
            ) {
                Text(laterLabel)
            }
        },
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(hint)
                if (busy) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                if (saved) {
                    Text(savedText)
                }
                if (error) {
                    Text(
                        failedText,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        },
    )
}

/**
 * Default file name suggested in the document picker.
 */
private const val BACKUP_FILE_NAME = "ExampleChat-Recovery.examplechat-key"
