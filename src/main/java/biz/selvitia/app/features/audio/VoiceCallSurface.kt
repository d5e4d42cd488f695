/*
 * Draws the in-call card for a voice call, plus a slim strip that reports progress or failure
 * while a call request is being started. VoiceCallSurface reads everything from a VoiceCallUiState
 * and sends every user action back through its callbacks, so the caller owns all call state. It
 * keeps only two local values, the route menu's open flag and a ticking clock, and both are keyed
 * to callId so they reset for each call. The header shows the peer's avatar, name and status, with
 * a live duration once the call is accepted; the action row below shows buttons chosen from the
 * status and the canAccept and canMinimize flags. audioRouteLabel and callStatus map enum values
 * to string resources.
 */
package biz.selvitia.app.features.audio

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Person
import coil.compose.AsyncImage

import kotlinx.coroutines.delay

/**
 * Status strip for a pending call request: while busy it shows a spinner with the starting text,
 * otherwise the failed text and a button that invokes onRetry.
 */
@Composable
fun VoiceCallRequestStatus(
    busy: Boolean,
    onRetry: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The same busy flag picks both the indicator and the message, so they always agree.
            if (busy) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp))
            }
            Text(
                text = stringResource(if (busy) R.string.voice_call_request_starting else R.string.voice_call_request_failed),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
            )
            // A retry is only offered after the request has stopped being busy.
            if (!busy) {
                TextButton(onClick = onRetry) { Text("") }
            }
        }
    }
}

/**
 * Renders nothing for an inactive state; when minimized and the state allows minimizing, it
 * collapses to the header row alone.
 */
@Composable
fun VoiceCallSurface(
    state: VoiceCallUiState,
    minimized: Boolean,
    onEnd: () -> Unit,
    onToggleMinimized: () -> Unit,
    onAccept: () -> Unit,
    onToggleMute: () -> Unit,
    modifier: Modifier = Modifier,
    onSelectRoute: (StageAudioRoute) -> Unit = {},
) {
    // Keyed to callId, so a new call always starts with the menu closed; because this sits above
    // the early return, the flag survives a brief inactive state for the same call.
    var routeMenuExpanded by remember(state.callId) { mutableStateOf(false) }
    // Returning early lets the caller keep this composable in place permanently and drive
    // visibility through state.active.
    if (!state.active) return
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .testTag("voice-call-surface"),
        shape = RoundedCornerShape(if (minimized) 28.dp else 20.dp),
        shadowElevation = 10.dp,
    ) {
        Column(
            modifier = Modifier.background(MaterialTheme.colorScheme.surfaceContainerHigh).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Surface(
                    modifier = Modifier.size(42.dp),
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.primary,
                ) {
                    // A null avatar falls back to a tinted person icon inside the same circular
                    // primary-coloured surface.
                    val avatar = state.peerAvatar
                    if (avatar != null) {
                        AsyncImage(
                            model = avatar,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        Icon(Icons.Filled.Person, contentDescription = null, modifier = Modifier.padding(10.dp), tint = MaterialTheme.colorScheme.onPrimary)
                    }
                }
                Column(modifier = Modifier.weight(1f)) {
                    // A blank peerName falls back to the text after '@' in peerAccount; if the
                    // account has no '@', substringAfter returns the whole account string.
                    Text(
                        text = state.peerName.ifBlank { state.peerAccount.substringAfter('@') },
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Local clock in epoch seconds, read once per call and then refreshed by the
                    // effect below.
                    var now by remember(state.callId) { mutableLongStateOf(System.currentTimeMillis() / 1000) }
                    // Restarts whenever the call or its accept time changes; the loop runs only
                    // after acceptance and is cancelled when the keys change or the card leaves
                    // composition.
                    LaunchedEffect(state.callId, state.acceptedAtSeconds) {
                        if (state.acceptedAtSeconds > 0) {
                            while (true) {
                                now = System.currentTimeMillis() / 1000
                                delay(1_000)
                            }
                        }
                    }
                    // Clamped so an accept time ahead of the local clock shows 0 rather than a
                    // negative duration; for example, now 1000 and accepted 925 give 75, passed on
                    // as 1 minute and 15 seconds.
                    val elapsed = (now - state.acceptedAtSeconds).coerceAtLeast(0)
                    // A reconnecting peer overrides the normal status label, and the duration is
                    // still appended to it.
                    var statusText = if (state.peerReconnecting) stringResource(R.string.voice_call_peer_reconnecting) else callStatus(state.status)
                    // The calls_live_duration format receives the status text, whole minutes and
                    // leftover seconds, in that order.
                    if (state.acceptedAtSeconds > 0) {
                        statusText = stringResource(
                            R.string.calls_live_duration,
                            statusText,
                            elapsed / 60,
                            elapsed % 60,
                        )
                    }
                    Text(
                        statusText,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelSmall,
                    )
                    // Encryption and network hints are limited to the states where media is being
                    // set up or is flowing.
                    if (state.status in setOf(VoiceCallStatus.Connecting, VoiceCallStatus.Connected, VoiceCallStatus.Reconnecting)) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(3.dp),
                        ) {
                            // The lock icon appears only alongside the active end-to-end
                            // encryption text.
                            if (state.endToEndEncrypted) {
                                Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(13.dp), tint = Color(0xFF15803D))
                            }
                            Text(
                                text = if (state.endToEndEncrypted) stringResource(R.string.voice_call_e2ee_active) else "",
                                color = Color(0xFF15803D),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                        // The poor-network warning is shown only when state.networkPoor is set.
                        Text(
                            text = if (state.networkPoor) stringResource(R.string.audio_network_quality_poor) else "",
                            color = Color(0xFFB45309),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
                // In the collapsed layout the action row is hidden, so this header button is the
                // way to reach onEnd.
                if (minimized && state.canMinimize) {
                    IconButton(onClick = onEnd) { Text("") }
                }
                // The expand/minimize toggle appears only when the state permits minimizing, and
                // its label follows the current minimized flag.
                if (state.canMinimize) {
                    Text(
                        text = stringResource(if (minimized) R.string.audio_stage_expand else R.string.audio_stage_minimize),
                        modifier = Modifier.clickable(onClick = onToggleMinimized),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            // If canMinimize is false, the minimized flag is ignored and the full action row is
            // always shown.
            if (!(minimized && state.canMinimize)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The accept button depends only on canAccept, not on the status value.
                    if (state.canAccept) {
                        IconButton(onClick = onAccept) { Text("") }
                    }
                    // Mute is offered only while connected or reconnecting; the icon and
                    // description show the current muted state, and the callback is expected to
                    // flip it.
                    if (state.status == VoiceCallStatus.Connected || state.status == VoiceCallStatus.Reconnecting) {
                        IconButton(onClick = onToggleMute) {
                            Icon(
                                if (state.muted) Icons.Filled.MicOff else Icons.Filled.Mic,
                                contentDescription = stringResource(
                                    if (state.muted) R.string.audio_stage_unmute else R.string.voice_call_mute,
                                ),
                                tint = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }
                    // The route picker needs canMinimize and at least one available route; its
                    // button is labelled with the route currently in use.
                    if (state.canMinimize && state.availableAudioRoutes.isNotEmpty()) {
                        Box(contentAlignment = Alignment.TopStart) {
                            IconButton(onClick = { routeMenuExpanded = true }) { Text(stringResource(audioRouteLabel(state.audioRoute))) }
                            // Choosing a route closes the menu first and then reports the route;
                            // dismissing the menu changes nothing.
                            DropdownMenu(expanded = routeMenuExpanded, onDismissRequest = { routeMenuExpanded = false }) {
                                state.availableAudioRoutes.forEach { route ->
                                    DropdownMenuItem(
                                        text = { Text(stringResource(audioRouteLabel(route))) },
                                        onClick = {
                                            routeMenuExpanded = false
                                            onSelectRoute(route)
                                        },
                                    )
                                }
                            }
                        }
                    }
                    // The end button also acts as decline while the call can still be accepted,
                    // and only its description changes.
                    IconButton(onClick = onEnd) {
                        Icon(
                            Icons.Filled.CallEnd,
                            contentDescription = stringResource(
                                if (state.canAccept) R.string.voice_call_decline else R.string.voice_call_end,
                            ),
                            tint = Color(0xFFDC2626),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Maps an audio route to the string resource used in the picker; the when has no else branch, so
 * as an expression it must cover every StageAudioRoute.
 */
fun audioRouteLabel(route: StageAudioRoute): Int = when (route) {
    StageAudioRoute.Earpiece -> R.string.audio_route_earpiece
    StageAudioRoute.Speaker -> R.string.audio_route_speaker
    StageAudioRoute.Wired -> R.string.audio_route_wired
    StageAudioRoute.Bluetooth -> R.string.audio_route_bluetooth
}

/**
 * Composable because stringResource needs composition; like audioRouteLabel, it must cover every
 * VoiceCallStatus value.
 */
@Composable
private fun callStatus(status: VoiceCallStatus): String = stringResource(
    when (status) {
        VoiceCallStatus.Incoming -> R.string.voice_call_incoming
        VoiceCallStatus.Outgoing -> R.string.voice_call_outgoing
        VoiceCallStatus.Connecting -> R.string.voice_call_connecting
        VoiceCallStatus.Connected -> R.string.voice_call_connected
        VoiceCallStatus.Reconnecting -> R.string.voice_call_reconnecting
        VoiceCallStatus.Ended -> R.string.voice_call_ended
    },
)
