/*
 * Composes a dialog that loads the manager rights for the current room and lets the user grant or
 * revoke a manager after a confirmation step. StageManagersDialog hands StageManagerEditor a
 * factory: given an optional change, it returns a suspend call that yields a StageToolsSnapshot. A
 * null change means a plain reload, used on entry and by the refresh button. The snapshot, busy
 * and failure flags, the reason text and the pending choice are shared between the list dialog and
 * the confirmation dialog. A confirmed change goes through the same request path and replaces the
 * snapshot.
 */
package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

// Dialog for granting and revoking stage manager rights.
@Composable
fun StageManagersDialog(
    controller: RoomAudioStageController,
    state: AudioStageUiState,
    candidates: AudioStageCandidates,
    onDismiss: () -> Unit,
) {
    // Each change, or null for a reload, is forwarded to controller.managerRequest, so the editor
    // never touches the controller directly.
    StageManagerEditor(
        state = state,
        candidates = candidates,
        operation = { change -> controller.managerRequest(change) },
        onDismiss = onDismiss,
    )
}

@Composable
internal fun StageManagerEditor(
    state: AudioStageUiState,
    candidates: AudioStageCandidates,
    operation: (StageManagerChange?) -> suspend () -> StageToolsSnapshot,
    onDismiss: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The snapshot is keyed on room and roomBirth, so switching rooms drops the old list before
    // the reload finishes.
    var snapshot by remember(state.room, state.roomBirth) { mutableStateOf<StageToolsSnapshot?>(null) }
    var busy by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    var inputText by remember { mutableStateOf("") }
    // Holds the target account and whether to grant (true) or revoke (false); while it is non-null
    // the confirmation dialog is shown.
    var pending by remember { mutableStateOf<Pair<String, Boolean>?>(null) }
    // Display names from the snapshot, occupied seats and candidates of the same room birth.
    val names = snapshot?.names.orEmpty() + (
        state.seats
            .filter { it.occupant.isNotBlank() }
            .map { it.occupant to it.nickname } +
            candidates.entries
                .filter { candidates.roomBirth == state.roomBirth }
                .map { it.occupantRef to it.nickname }).toMap()

    fun request(change: StageManagerChange? = null) {
        // Ignore requests while one is in flight.
        if (busy) return
        // The factory is called synchronously, before busy is set; only the returned suspend call
        // runs inside the coroutine.
        val requestOperation = operation(change)
        busy = true
        failed = false
        scope.launch {
            try {
                val result = requestOperation()
                // A result from a different room birth throws IllegalArgumentException, which the
                // generic catch turns into a cleared snapshot and the failure message.
                require(result.birth == state.roomBirth)
                snapshot = result
            } catch (cause: CancellationException) {
                // Cancellation, for example when the dialog leaves composition, is rethrown so it
                // is not reported as a failure.
                throw cause
            } catch (cause: Exception) {
                // Only the generic failure message is shown.
                snapshot = null
                failed = true
            } finally {
                // Runs on success, failure and cancellation alike, so the buttons and field are
                // re-enabled after every request.
                busy = false
            }
        }
    }

    // Load the current managers whenever the room or account changes.
    LaunchedEffect(state.room, state.roomBirth, state.ownAccount) {
        // A null change asks only for the current snapshot, without modifying anything.
        request()
    }

    // Dismissal is ignored while a request is in flight.
    val dismiss = remember(onDismiss) { { if (!busy) onDismiss() } }

    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            TextButton(onClick = { request() }, enabled = !busy) {
                Text("↻")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !busy) { Text("×") } },
        title = { Text(stringResource(R.string.stage_managers_title)) },
        text = {
            Column(
                modifier = Modifier.heightIn(max = 460.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The reason field below is capped at 500 characters. Grant and revoke stay
                // disabled until the trimmed reason has at least 8 characters; for example, "  ok
                // " trims to 2 and keeps them disabled.
                Text(stringResource(R.string.stage_managers_help), style = MaterialTheme.typography.bodySmall)
                TextField(
                    value = inputText,
                    onValueChange = { inputText = it.take(500) },
                    enabled = !busy,
                    label = { Text(stringResource(R.string.stage_manager_reason)) },
                )
                // Only the flag is kept, so every failure shows the same message regardless of
                // cause.
                if (failed) {
                    Text(stringResource(R.string.safety_unknown), color = MaterialTheme.colorScheme.error)
                }
                if (busy) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                // The list is built only while a snapshot exists. Rows are the manager keys
                // followed by the known name keys, deduplicated and limited to 100. For example,
                // managers {a} and names {a, b} give rows a, b.
                snapshot?.let { current ->
                    (current.managers.keys + names.keys).distinct().take(100).forEach { accountRef ->
                        ListItem(
                            headlineContent = {
                                val name = names[accountRef].orEmpty().ifBlank {
                                    // Used when an account has no known name or only a blank one.
                                    stringResource(R.string.audio_stage_member)
                                }
                                Text(name)
                            },
                            supportingContent = {
                                if (current.managers.containsKey(accountRef)) {
                                    Text(stringResource(R.string.stage_manager_active))
                                }
                            },
                            trailingContent = {
                                TextButton(
                                    onClick = { pending = accountRef to !current.managers.containsKey(accountRef) },
                                    enabled = !busy && inputText.trim().length >= 8,
                                ) {
                                    // The label follows the current manager status; the click
                                    // stores the opposite status as the grant flag.
                                    Text(
                                        stringResource(
                                            if (current.managers.containsKey(accountRef)) R.string.stage_manager_revoke
                                            else R.string.stage_manager_grant,
                                        )
                                    )
                                }
                            },
                        )
                    }
                }
            }
        },
    )

    // Requires a snapshot for its revision. If the snapshot is cleared, nothing is shown here even
    // though pending stays set.
    pending?.let { (accountRef, grant) ->
        val image = snapshot ?: return@let
        // The change is rebuilt only when the target, the direction or the snapshot changes. A
        // grant expires one day after now in epoch seconds (N becomes N + 86,400), and a revoke
        // sends 0.
        val change = remember(accountRef, grant, image) {
            StageManagerChange(
                birth = state.roomBirth,
                revision = image.revision,
                target = accountRef,
                expires = if (grant) System.currentTimeMillis() / 1_000 + 24 * 60 * 60 else 0,
                reason = inputText.trim(),
                owner = state.ownAccount,
            )
        }
        // Confirming clears pending first, which closes this dialog, and then sends the change
        // through request, which ignores it if another request is in flight.
        AlertDialog(
            onDismissRequest = { pending = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        pending = null
                        request(change)
                    },
                ) { Text(stringResource(R.string.audio_stage_apply)) }
            },
            dismissButton = { TextButton(onClick = { pending = null }) { Text("×") } },
            title = { Text(stringResource(R.string.stage_managers_title)) },
            text = {
                val name = names[accountRef].orEmpty().ifBlank {
                    stringResource(R.string.audio_stage_member)
                }
                Text(
                    stringResource(
                        if (grant) R.string.stage_manager_confirm_grant
                        else R.string.stage_manager_confirm_revoke,
                        name,
                    )
                )
            },
        )
    }
}
