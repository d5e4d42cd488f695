/*
 * Builds a horizontally scrollable row of icon buttons that control an audio stage session.
 * StageControlDock reads the stage UI state (own seat, microphone restriction) and the LiveKit
 * connection state, then decides which buttons appear, their icons and labels, and which callback
 * each one fires. Every button is drawn through DockAction, which wraps an IconButton at a fixed
 * size with a localized content description. Nothing is remembered here except the scroll
 * position. Every action goes to the caller's callbacks, and the row recomposes whenever the
 * passed state changes.
 */
package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.EventSeat
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.ManageAccounts
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material.icons.filled.SpeakerPhone
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material.icons.filled.VolunteerActivism
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import biz.selvitia.app.R


/**
 * The nullable callbacks double as visibility switches: passing null hides that button entirely.
 * onToggleListening defaults to a no-op, so its button still appears whenever LiveKit is connected
 * even if the caller supplies nothing.
 */
@Composable
fun StageControlDock(
    state: AudioStageUiState,
    inStage: Boolean,
    enabled: Boolean,
    liveKitState: LiveKitStageState,
    onListen: () -> Unit,
    onLeave: () -> Unit,
    onRequestSpeak: () -> Unit,
    onLeaveSeat: () -> Unit,
    onToggleMute: () -> Unit,
    onAudioRoute: () -> Unit,
    onConnectionDetails: () -> Unit,
    onSupport: (() -> Unit)? = null,
    onStageManagers: (() -> Unit)? = null,
    onManageSeats: (() -> Unit)? = null,
    onToggleListening: () -> Unit = {},
) {
    // Up to nine 48dp buttons can be shown at once, so the row scrolls sideways instead of
    // wrapping. The test tag lets UI tests find the dock.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("stage-controls")
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // This button always exists and flips on inStage. Inside the stage it shows an exit icon
        // and calls onLeave; outside it shows headphones and calls onListen.
        DockAction(
            icon = if (inStage) {
                Icons.AutoMirrored.Filled.ExitToApp
            } else {
                Icons.Filled.Headphones
            },
            contentDescriptionRes = if (inStage) R.string.audio_stage_leave else R.string.audio_stage_listen,
            isEnabled = inStage || !enabled,
            onClick = if (inStage) onLeave else onListen,
        )
        // An ownSeat of zero counts as having no seat. A seatless user with a restricted
        // microphone gets a permanently disabled MicOff button whose description is the
        // restriction notice, so onRequestSpeak can never fire from it.
        if (state.microphoneRestricted && state.ownSeat == 0) {
            DockAction(
                icon = Icons.Filled.MicOff,
                contentDescriptionRes = R.string.stage_microphone_listener_notice,
                isEnabled = false,
                onClick = onRequestSpeak,
            )
        } else {
            // A positive ownSeat means the user holds a seat, so the button offers leaving it.
            // Zero or a negative value offers a speak request instead, e.g. ownSeat 3 shows
            // EventSeat and calls onLeaveSeat.
            DockAction(
                icon = if (state.ownSeat > 0) {
                    Icons.Filled.EventSeat
                } else {
                    Icons.Filled.RecordVoiceOver
                },
                contentDescriptionRes = if (state.ownSeat > 0) {
                    R.string.audio_stage_leave_seat
                } else {
                    R.string.audio_stage_request_speak
                },
                isEnabled = state.ownSeat > 0 || !enabled,
                onClick = if (state.ownSeat > 0) onLeaveSeat else onRequestSpeak,
            )
        }
        // The mute toggle needs LiveKit publish permission and an unrestricted microphone. The
        // icon shows the current state while the label names the action, so a muted user sees
        // MicOff labelled as unmute.
        if (liveKitState.canPublish && !state.microphoneRestricted) {
            DockAction(
                icon = if (liveKitState.muted) {
                    Icons.Filled.MicOff
                } else {
                    Icons.Filled.Mic
                },
                contentDescriptionRes = if (liveKitState.muted) {
                    R.string.audio_stage_unmute
                } else {
                    R.string.audio_stage_mute
                },
                isEnabled = !liveKitState.muted || !enabled,
                onClick = onToggleMute,
            )
        }
        // Listening mute concerns incoming audio and is offered only while connected. Following
        // the same pattern, VolumeOff pairs with the resume label.
        if (liveKitState.connected) {
            DockAction(
                icon = if (liveKitState.listeningMuted) {
                    Icons.Filled.VolumeOff
                } else {
                    Icons.Filled.VolumeUp
                },
                contentDescriptionRes = if (liveKitState.listeningMuted) {
                    R.string.audio_stage_resume_listening
                } else {
                    R.string.audio_stage_mute_listening
                },
                isEnabled = true,
                onClick = onToggleListening,
            )
        }
        // Route switching is offered only when the connection uses communication audio.
        if (liveKitState.connected && liveKitState.communicationAudio) {
            DockAction(
                icon = Icons.Filled.SpeakerPhone,
                contentDescriptionRes = R.string.audio_stage_audio_route,
                isEnabled = true,
                onClick = onAudioRoute,
            )
        }
        if (onSupport != null) {
            DockAction(
                icon = Icons.Filled.VolunteerActivism,
                contentDescriptionRes = R.string.room_support_title,
                isEnabled = true,
                onClick = onSupport,
            )
        }
        // The seat management button appears only when the caller passes onManageSeats.
        if (onManageSeats != null) {
            DockAction(
                icon = Icons.Filled.ManageAccounts,
                contentDescriptionRes = R.string.audio_stage_manage_seats,
                isEnabled = !enabled,
                onClick = onManageSeats,
            )
        }
        // The stage managers button appears only when the caller passes onStageManagers.
        if (onStageManagers != null) {
            DockAction(
                icon = Icons.Filled.AdminPanelSettings,
                contentDescriptionRes = R.string.stage_managers_title,
                isEnabled = !enabled,
                onClick = onStageManagers,
            )
        }
        // Connection details are always reachable. The icon turns to NetworkCheck during
        // reconnection or whenever error is non-null, even if still connected.
        DockAction(
            icon = if (liveKitState.reconnecting || liveKitState.error != null) {
                Icons.Filled.NetworkCheck
            } else {
                Icons.Filled.Wifi
            },
            contentDescriptionRes = R.string.stage_connection_details,
            isEnabled = true,
            onClick = onConnectionDetails,
        )
    }
}

/**
 * Gives a 48dp touch target around a 20dp icon. contentDescriptionRes is a string resource id
 * resolved during composition, so screen readers get a label even for disabled buttons.
 */
@Composable
private fun DockAction(
    icon: ImageVector,
    contentDescriptionRes: Int,
    isEnabled: Boolean,
    onClick: () -> Unit,
) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(48.dp),
        enabled = isEnabled,
        content = {
            Icon(
                imageVector = icon,
                contentDescription = stringResource(contentDescriptionRes),
                modifier = Modifier.size(20.dp),
            )
        },
    )
}
