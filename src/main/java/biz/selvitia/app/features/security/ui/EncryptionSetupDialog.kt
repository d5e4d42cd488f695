/*
 * Shows account encryption setup through a controller built for the current owner. Its state feeds
 * EncryptionSetupPresentation, and enabling swaps in RecoveryBackupExportDialog, whose dismissal
 * returns to setup and reloads. The controller is loaded on entry and closed on leaving
 * composition.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue

import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.account.EncryptionEnrollmentController
import biz.selvitia.app.features.security.account.EncryptionSetupWorkflow
import biz.selvitia.app.features.security.account.EnrollmentContext
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun EncryptionSetupDialog(
    remote: AccountEncryptionRemote,
    loadRepository: suspend () -> EncryptionKeyRepository,
    retryKey: Int,
    enabled: Boolean,
    onComplete: () -> Unit,
    onDismiss: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Keyed only on remote.owner, so later changes to retryKey or loadRepository do not rebuild
    // the controller until the owner changes.
    val controller = remember(remote.owner) {
        EncryptionEnrollmentController(retryKey, scope) {
            val repository = loadRepository()
            EnrollmentContext(
                EncryptionSetupWorkflow(remote, repository),
                { withContext(Dispatchers.IO) { repository.pending(remote.owner) != null } },
            )
        }
    }
    var recoveryVisible by remember(controller) { mutableStateOf(false) }
    val state by controller.state.collectAsState()
    // Paired with the remember key, so each replaced controller is closed.
    DisposableEffect(controller) { onDispose { controller.close() } }
    LaunchedEffect(controller) { controller.load() }
    // Keyed on completed, so onComplete runs once per change to true, not on every recomposition.
    LaunchedEffect(state.completed) { if (state.completed) onComplete() }
    if (recoveryVisible) {
        RecoveryBackupExportDialog(
            load = { controller.backupFile() },
            onDismiss = {
                recoveryVisible = false
                controller.load()
            },
        )
    } else {
        EncryptionSetupPresentation(
            state = state,
            enabled = enabled,
            onLabelSubmit = controller::enable,
            onRetry = controller::load,
            onDismiss = onDismiss,
            onEnable = { recoveryVisible = true },
        )
    }
}
