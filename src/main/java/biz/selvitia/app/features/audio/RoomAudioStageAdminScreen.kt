/*
 * Renders an admin screen for a room's audio stage from a view model's state flow and routes each
 * user action back to that model. RoomAudioStageAdminScreen owns the microphone permission flow
 * and the manager editor. It passes plain state and callbacks to StageAdministrationContent, which
 * draws the progress, error and stage sections and keeps its own dialog flags. Starting with audio
 * enabled needs RECORD_AUDIO; when that permission is missing, the current state is parked until
 * the permission result arrives and is then handed to model.start.
 */
package biz.selvitia.app.features.audio

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import biz.selvitia.app.R

/**
 * Stateful wrapper that collects model.state, keeps the permission and editor flags across
 * recompositions, and decides when StageManagerEditor is drawn over the content.
 */
@Composable
fun RoomAudioStageAdminScreen(
    model: RoomAudioStageAdminViewModel,
    onDismiss: () -> Unit,
    onNavigate: () -> Unit,
) {
    val state by model.state.collectAsState()
    val context = LocalContext.current
    var permissionDenied by remember { mutableStateOf(false) }
    // Keyed on the stage's roomBirth, so the flag resets to false when the stage changes to
    // another roomBirth or becomes null, and an editor opened for one stage does not reappear for
    // the next.
    var showRationale by remember(state.stage?.roomBirth) { mutableStateOf(false) }
    // Holds the state snapshot taken when the permission request began; it is keyed on model, so a
    // new view model starts with no pending start.
    val pendingStart = remember(model) { mutableStateOf<RoomStageAdminState?>(null) }
    // Resumes the start that was waiting for the microphone permission
    val recordLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val pending = pendingStart.value; pendingStart.value = null; permissionDenied = !granted
        // The pending value is cleared before this check, so one snapshot is used at most once; a
        // denial only sets permissionDenied and drops the start.
        if (granted && pending != null) model.start(true, onNavigate, pending)
    }

    // The toggle sends a disabled start straight to the model, and sends an enabled start straight
    // through when RECORD_AUDIO is already granted; otherwise it stores the current state and
    // requests the permission. The trailing lambda sets showRationale, which opens the manager
    // editor.
    StageAdministrationContent(state, permissionDenied, onDismiss, onNavigate, model::reload,
        { enabled ->
            if (!enabled) model.start(false, onNavigate)
            else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) model.start(true, onNavigate)
            else { pendingStart.value = state; recordLauncher.launch(Manifest.permission.RECORD_AUDIO) }
        }, model::act) { showRationale = true }
    // The editor is drawn only while the flag is set and the stage allows assigning managers;
    // missing candidates fall back to an empty list for the same roomBirth, and dismissing the
    // editor clears the flag.
    state.stage?.takeIf { showRationale && it.canAssignManagers }?.let {
        StageManagerEditor(it, state.candidates ?: AudioStageCandidates(it.roomBirth, emptyList()), model::managerRequest) { showRationale = false }
    }
}

/**
 * Apart from two dialog flags this composable holds no state, and every change goes out through
 * the callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StageAdministrationContent(state: RoomStageAdminState, permissionDenied: Boolean, onDismiss: () -> Unit, onNavigate: () -> Unit, onReload: () -> Unit, onToggle: (Boolean) -> Unit, onOperation: (AudioStageUiState, AudioStageOperation, Int, String) -> Unit, onHideRationale: () -> Unit) {
    // Set by the Info action, this shows a message dialog whose only button closes it.
    var stopPending by remember { mutableStateOf(false) }
    // Stays non-null while the stop confirmation is open and holds the stage that the stop applies
    // to.
    var stageForStop by remember { mutableStateOf<AudioStageUiState?>(null) }
    // An error counts as busy. For example, loading false, busy false and error true give busy
    // true, so stage actions are disabled while Refresh, which checks only state.busy, stays
    // enabled.
    val busy = state.loading || state.busy || state.error
    Scaffold(topBar = { TopAppBar(title = { Text(stringResource(R.string.audio_stage_admin_title)) },
        navigationIcon = { IconButton(onClick = onDismiss) { Icon(Icons.Default.ArrowBack, null) } },
        actions = {
            IconButton(onClick = { stopPending = true }) { Icon(Icons.Default.Info, null) }
            IconButton(onClick = onReload, enabled = !state.busy) { Icon(Icons.Default.Refresh, null) }
        }) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(12.dp), Arrangement.spacedBy(12.dp)) {
            if (state.loading || state.busy) LinearProgressIndicator(Modifier.fillMaxWidth())
            if (state.error) Text(stringResource(R.string.audio_stage_admin_action_failed), color = MaterialTheme.colorScheme.error)
            if (permissionDenied) Text(stringResource(R.string.permission_microphone_denied), color = MaterialTheme.colorScheme.error)
            val stage = state.stage
            when {
                // With seats holding two Speaker entries and one Requested entry and a capacity of
                // 8, the summary is formatted with 2, 1 and 8.
                state.enabled && stage?.live == true -> {
                    Text(stringResource(R.string.stage_management_summary, stage.seats.count { it.status == AudioStageSeatStatus.Speaker },
                        stage.seats.count { it.status == AudioStageSeatStatus.Requested }, stage.capacity), style = MaterialTheme.typography.titleMedium)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // This button calls onNavigate, not onReload.
                        FilledTonalButton(onClick = onNavigate) { Text(stringResource(R.string.audio_stage_admin_retry)) }
                        // Stop only records the stage; the operation is sent from the confirmation
                        // dialog further down.
                        Button(enabled = !busy, onClick = { stageForStop = stage },
                            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)) { Text(stringResource(R.string.stage_session_stop)) }
                    }
                    // Calls onHideRationale, which in RoomAudioStageAdminScreen sets showRationale
                    // to true and opens StageManagerEditor.
                    if (stage.canAssignManagers) OutlinedButton(enabled = !busy, onClick = onHideRationale) { Text(stringResource(R.string.stage_assign_managers)) }
                    // The seat callbacks map to Approve, Invite and Clear; Clear has no user, so
                    // an empty string fills the user slot.
                    StageSeatManagement(stage, state.candidates ?: AudioStageCandidates(stage.roomBirth, emptyList()), busy,
                        { seatStage, seat, user -> onOperation(seatStage, AudioStageOperation.Approve, seat, user) },
                        { seatStage, seat, user -> onOperation(seatStage, AudioStageOperation.Invite, seat, user) },
                        { seatStage, seat -> onOperation(seatStage, AudioStageOperation.Clear, seat, "") })
                }
                // Enabled but not live: the leave and join buttons become model.start(false) or a
                // permission-checked model.start(true) in the parent.
                state.enabled -> {
                    Text(stringResource(R.string.stage_ready_title), style = MaterialTheme.typography.titleLarge)
                    Button(onClick = { onToggle(false) }, modifier = Modifier.fillMaxWidth(), enabled = !busy) { Text(stringResource(R.string.stage_toggle_leave)) }
                    OutlinedButton(onClick = { onToggle(true) }, modifier = Modifier.fillMaxWidth(), enabled = !busy) { Text(stringResource(R.string.stage_toggle_join)) }
                }
                // The unavailable text shows only once loading ends, so during the first load only
                // the progress bar appears.
                !state.loading -> Text(stringResource(R.string.audio_stage_admin_unavailable))
            }
        }
    }
    // Stop is sent with seat 0 and an empty user string, and dismissing the confirmation clears
    // stageForStop.
    stageForStop?.let { StageStopConfirmation(it, busy, { stageForStop = null }) { onOperation(it, AudioStageOperation.Stop, 0, "") } }
    // Both the dismiss action and the single button only clear stopPending, so nothing is sent to
    // the model.
    if (stopPending) AlertDialog({ stopPending = false }, confirmButton = { TextButton({ stopPending = false }) { Text(stringResource(R.string.stage_session_keep)) } },
        title = { Text(stringResource(R.string.stage_leave_admin_title)) }, text = { Text(stringResource(R.string.stage_leave_admin_message)) })
}
