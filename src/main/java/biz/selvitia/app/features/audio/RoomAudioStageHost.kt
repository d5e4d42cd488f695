/*
 * Composes a room's audio stage around a RoomAudioStageController: it collects the controller's
 * stage and RTC flows, tells it when the stage should be active, and renders dialogs and a
 * floating window whose callbacks call back into the controller. Microphone permission runs from
 * the controller's request id through the system dialog and back to the controller, with the id
 * held in saveable state while the dialog is open. Sheet, owner panel and managers flags survive
 * recreation through rememberSaveable keyed on the controller. The connection dialog and stop
 * confirmation use plain remember and are lost.
 */
package biz.selvitia.app.features.audio

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.theme.LocalAppSettings

/**
 * Hosts the audio stage of a room: the microphone permission flow, the owner,
 * manager and stop dialogs and the floating stage window. Renders nothing when
 * audio stages are disabled, the stage is not visible or usable, or no stage
 * is live.
 *
 * The composable owns the permission launcher because Android requires it to
 * be registered from the UI; the answer is handed back to [controller].
 */
@Composable
public fun RoomAudioStageHost(
    controller: RoomAudioStageController,
    roomActive: Boolean,
    microphonePermitted: Boolean,
    onMicrophoneResult: ((Int) -> Unit)? = null,
    onRetry: (() -> Unit)? = null,
    onLeave: (() -> Unit)? = null,
) {
    val state by controller.state.collectAsStateWithLifecycle()
    val rtcState by controller.rtcState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val audioStagesEnabled = LocalAppSettings.current.audioStagesEnabled
    // `null` = the presentation decides whether the stage is expanded.
    val stageSheet = androidx.compose.runtime.saveable.rememberSaveable(
        controller,
        microphonePermitted,
    ) { mutableStateOf<Boolean?>(null) }
    // Keyed on the controller, so a new controller starts with the panel closed; the effect below
    // also forces it closed when the stage stops being visible, usable or manageable.
    val ownerPanel = androidx.compose.runtime.saveable.rememberSaveable(controller) {
        mutableStateOf(false)
    }
    // Only its dialog's dismiss callback closes this; the dialog is shown only while the stage
    // allows assigning managers.
    val managersOpen = androidx.compose.runtime.saveable.rememberSaveable(controller) {
        mutableStateOf(false)
    }
    // `null` = no permission request currently in flight.
    val permissionInFlight = androidx.compose.runtime.saveable.rememberSaveable(controller) {
        mutableStateOf<Long?>(null)
    }

    val microphonePermission = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
    ) { granted ->
        val requestId = permissionInFlight.value
        // The marker is cleared before forwarding, and clearing it restarts the permission effect.
        // A result that arrives with no marker is not forwarded.
        permissionInFlight.value = null
        if (requestId != null) {
            controller.onMicrophonePermission(requestId, granted)
        }
    }

    // Tell the controller whether the stage should be active.
    LaunchedEffect(roomActive, audioStagesEnabled) {
        // Re-runs whenever either input changes, so the controller always gets the latest combined
        // flag.
        controller.setActive(
            AudioUserPrivacy.stageActive(roomActive, audioStagesEnabled),
        )
    }

    // Release the controller when the host leaves composition, unless its stage is pinned (a
    // seated speaker's live stage, which the app's stage sessions keep for the pinned dock).
    DisposableEffect(controller) {
        // Reads the controller's current state value at disposal time, not the snapshot collected
        // above, so the retain decision uses the newest stage.
        onDispose { if (!retainSeatedStage(controller.state.value)) controller.close() }
    }

    // The host asks for the microphone permission; the controller gets the answer.
    LaunchedEffect(state.microphonePermissionRequestId, permissionInFlight.value) {
        // Null means the controller has no pending permission request.
        val requestId = state.microphonePermissionRequestId ?: return@LaunchedEffect
        // A request is already waiting for the system dialog.
        if (permissionInFlight.value != null) return@LaunchedEffect
        // When the permission is already held, the request is answered at once and no marker is
        // set.
        if (
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            controller.onMicrophonePermission(requestId, true)
        } else {
            // The marker is set before launching. If the effect restarts while the system dialog
            // is open, it returns early instead of launching a second request.
            permissionInFlight.value = requestId
            microphonePermission.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    LaunchedEffect(state.visible, state.canUse, state.canManage) {
        // Only the owner panel is closed here; the managers dialog depends on its own flag.
        if (!state.visible || !state.canUse || !state.canManage) {
            ownerPanel.value = false
        }
    }

    // These returns come after the launcher and effects, so permission answers, activity updates
    // and disposal still reach the controller when nothing is drawn.
    if (!audioStagesEnabled || !state.visible || !state.canUse) return
    val stage = state.stage ?: return
    if (!stage.live) return
    // Only use the RTC state when it belongs to this stage's room.
    val rtc = rtcState.takeIf {
        it.feature == AudioFeature.Stage &&
            it.roomName == StageMediaScope.roomName(stage.ownAccount.substringAfter('@'), stage)
    } ?: LiveKitStageState()

    val mode = AudioStagePresentation.mode(stage, microphonePermitted, stageSheet.value)

    // A supplied onRetry is handed out in place of opening the panel. Otherwise candidates are
    // requested before the panel opens, and it falls back to an empty list until they arrive.
    val openOwnerPanel: (() -> Unit)? = if (state.canManage && stage.canManage) {
        onRetry ?: if (stage.canManage) {
            {
                controller.loadCandidates()
                ownerPanel.value = true
            }
        } else {
            null
        }
    } else {
        null
    }

    // Plain remember: unlike the saveable flags, this is reset after a configuration change.
    val connectionInfoOpen = remember(controller) { mutableStateOf(false) }
    // Holds the stage snapshot captured when stop was tapped, so the confirmation shows that stage
    // even if the live state moves on.
    val stopConfirm = remember(controller) { mutableStateOf<AudioStageUiState?>(null) }

    if (managersOpen.value && stage.canAssignManagers) {
        // Until candidates load, an empty list tagged with the stage's roomBirth stands in.
        val candidates = state.candidates ?: AudioStageCandidates(stage.roomBirth, emptyList())
        StageManagersDialog(controller, stage, candidates) { managersOpen.value = false }
    }

    if (ownerPanel.value && state.canManage && stage.canManage) {
        AudioStageOwnerPanel(
            stage,
            state.candidates ?: AudioStageCandidates(stage.roomBirth, emptyList()),
            state.actionBusy,
            controller::approve,
            controller::invite,
            controller::clear,
            controller::stopStage,
        ) { ownerPanel.value = false }
    }

    stopConfirm.value?.let { pending ->
        StageStopConfirmation(pending, state.actionBusy, { stopConfirm.value = null }, controller::stopStage)
    }

    if (connectionInfoOpen.value) {
        // Retry asks the controller to refresh but leaves the dialog open.
        AlertDialog(
            onDismissRequest = { connectionInfoOpen.value = false },
            confirmButton = {
                TextButton(onClick = { controller.retryState() }) {
                    Text(stringResource(R.string.retry))
                }
            },
            dismissButton = {
                TextButton(onClick = { connectionInfoOpen.value = false }) {
                    Text(stringResource(R.string.close))
                }
            },
            title = { Text(stringResource(R.string.stage_connection_title)) },
            text = {
                Column {
                    Text(
                        stringResource(
                            if (state.desiredJoined) {
                                R.string.stage_listening_explained
                            } else {
                                R.string.stage_join_explained
                            },
                        ),
                    )
                    // A controller error takes precedence over the RTC error.
                    AudioConnectionStatus(rtc, state.loading, state.error ?: rtc.error)
                }
            },
        )
    }

    // The key changes with room, roomBirth or epoch, for example room r, birth 5 and epoch 2 give
    // "stage:r:5:2". Each stage instance therefore gets its own window scope.
    val scopeKey = "stage:${stage.room}:${stage.roomBirth}:${stage.epoch}"
    FloatingAudioWindow(
        scopeKey,
        mode == AudioStageDisplayMode.CompactOverlay,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp)),
        ) {
            // Merge the live RTC signals of each seat's participants into the seat.
            val seats = stage.seats.map { seat ->
                val signals = seat.rtcIdentities.mapNotNull { rtc.participantSignals[it] }
                // A seat is speaking if any of its matched participants speaks.
                val speaking = signals.any { it.speaking }
                // A seat counts as muted only if it matched at least one signal and all of them
                // are muted. A seat with no matched identities shows as unmuted.
                val muted = signals.isNotEmpty() && signals.all { it.muted }
                // Quality comes from the first matched signal in rtcIdentities order, or "UNKNOWN"
                // if none matched.
                val quality = signals.firstOrNull()?.quality ?: "UNKNOWN"
                seat.copy(speaking = speaking, muted = muted, connectionQuality = quality)
            }

            // An ownSeat of 0 means the user holds no seat. Under a microphone restriction such a
            // user gets no seat taps.
            val onSeatTap: ((Int) -> Unit)? = if (stage.microphoneRestricted && stage.ownSeat == 0) {
                null
            } else {
                // A supplied onMicrophoneResult replaces the default handler. By default, tapping
                // your own seat leaves it, and tapping an empty seat while unseated requests it.
                // Any other tap does nothing.
                onMicrophoneResult ?: { seatNumber ->
                    if (stage.ownSeat == seatNumber) {
                        controller.leaveSeat()
                    } else if (
                        stage.ownSeat == 0 && stage.seat(seatNumber).status == AudioStageSeatStatus.Empty
                    ) {
                        controller.requestSeat(seatNumber)
                    }
                    Unit
                }
            }
            val onStopStage: (() -> Unit)? = if (stage.canManage) {
                { stopConfirm.value = stage }
            } else {
                null
            }

            // The expand callback sets stageSheet to true, or to false when the mode is
            // EmbeddedDeck. This overrides the presentation's choice until the controller or
            // microphonePermitted changes, since those key the saved value.
            AudioStageSurface(
                stage.copy(seats = seats),
                mode,
                { stageSheet.value = mode != AudioStageDisplayMode.EmbeddedDeck },
                onSeatTap,
                openOwnerPanel,
                onStop = onStopStage,
            )

            val openManagers: (() -> Unit)? = if (stage.canAssignManagers) {
                {
                    controller.loadCandidates()
                    managersOpen.value = true
                }
            } else {
                null
            }
            // Unlike openOwnerPanel, this ignores onRetry and state.canManage and checks only the
            // stage's own flag.
            val openPanel: (() -> Unit)? = if (stage.canManage) {
                {
                    controller.loadCandidates()
                    ownerPanel.value = true
                }
            } else {
                null
            }

            // The take-seat callback requests the lowest-numbered empty seat from 1 to capacity,
            // and does nothing when every seat is taken.
            StageControlDock(
                stage,
                state.desiredJoined,
                state.actionBusy,
                rtc,
                controller::join,
                { controller.leave() },
                {
                    (1..stage.capacity)
                        .firstOrNull { stage.seat(it).status == AudioStageSeatStatus.Empty }
                        ?.let { controller.requestSeat(it) }
                },
                { controller.leaveSeat() },
                { controller.setMuted(!rtc.muted) },
                {
                    // Switch to the next available audio route, wrapping around.
                    val routes = rtc.availableRoutes.toList()
                    // Route cycling with routes [A, B, C]: from B the index 1 becomes 2, giving C.
                    // From C, (2 + 1) % 3 = 0 gives A. A current route not in the list has index
                    // -1, which is coerced to 0 and selects B.
                    if (routes.isNotEmpty()) {
                        controller.setRoute(
                            routes[(routes.indexOf(rtc.audioRoute).coerceAtLeast(0) + 1) % routes.size],
                        )
                    }
                },
                { connectionInfoOpen.value = true },
                onLeave,
                openManagers,
                openPanel,
                { controller.setListeningMuted(!rtc.listeningMuted) },
            )
        }
    }
}
