/*
 * Draws a live audio stage as a rounded card: a header with the stage title, an elapsed-time
 * counter and action buttons, plus a horizontally scrolling rail of seats in the embedded deck
 * mode. AudioStageSurface reads an AudioStageUiState and a display mode and draws nothing when the
 * mode is Hidden. A coroutine keyed on the broadcast recomputes the elapsed seconds from the
 * state's start time once per second. StageSeat draws each seat from state.seat, coloring and
 * iconing it by status, and the signal-strength glyph is a vector built on first use.
 */
package biz.selvitia.app.features.audio

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.filled.CloseFullscreen
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.OpenInFull
import androidx.compose.material.icons.outlined.EventSeat
import androidx.compose.ui.graphics.vector.path
import biz.selvitia.app.R
import kotlinx.coroutines.delay

@Composable
fun AudioStageSurface(
    state: AudioStageUiState,
    mode: AudioStageDisplayMode,
    onToggleMode: () -> Unit,
    onSeatClick: ((Int) -> Unit)? = null,
    onLeave: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    onStop: (() -> Unit)? = null,
) {
    // Returning here also skips the timer state and effect below, so when the card reappears the
    // counter starts again at zero until its first tick.
    if (mode == AudioStageDisplayMode.Hidden) return
    // Keyed on broadcastKey, so a different broadcast gets a fresh counter instead of carrying
    // over the previous stage's elapsed time.
    val timerState = remember(state.broadcastKey) { mutableLongStateOf(0L) }
    // The endless loop is cancelled when broadcastKey changes or the surface leaves composition,
    // and a new loop starts for the new key.
    LaunchedEffect(state.broadcastKey) {
        while (true) {
            // Elapsed time is wall-clock seconds minus the start second, for example 1_700_000_100
            // minus 1_700_000_000 gives 100. The coerce keeps it at zero if the device clock is
            // behind the start, and a start of zero or less shows zero.
            timerState.longValue = if (state.startedAtSeconds > 0L) {
                (System.currentTimeMillis() / 1000L - state.startedAtSeconds).coerceAtLeast(0L)
            } else {
                0L
            }
            // Ticking once per second is enough for a seconds-resolution display, and the value is
            // recomputed from the clock rather than incremented, so delays in the loop do not
            // build up drift.
            delay(1_000L)
        }
    }
    Surface(
        modifier = modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
    ) {
        Column(
            modifier = Modifier
                .background(
                    Brush.horizontalGradient(
                        listOf(Color(0xFF10243A), Color(0xFF174C62)),
                    ),
                ),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .padding(start = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.GraphicEq, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color(0xFF86EFAC))
                Column(modifier = Modifier.weight(1f).padding(horizontal = 6.dp)) {
                    Text(
                        text = state.title.ifBlank { stringResource(R.string.audio_stage_title) },
                        color = Color.White,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // Splits the elapsed seconds into hours, minutes within the hour and seconds
                    // within the minute, for example 3725 gives 1, 2 and 5.
                    Text(
                        text = stringResource(R.string.stage_live_timer, timerState.longValue / 3600L, (timerState.longValue / 60L) % 60L, timerState.longValue % 60L),
                        color = Color(0xFF86EFAC),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // Stop needs both permission from the state and a handler from the caller, so a
                // manager whose screen passes no handler gets no button.
                if (state.canManage && onStop != null) {
                    IconButton(
                        onClick = onStop,
                        modifier = Modifier.testTag("stage-stop"),
                    ) {
                        Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
                    }
                }
                // Leave appears for any participant when the caller supplies a handler.
                if (onLeave != null) {
                    IconButton(onClick = onLeave) {
                        Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = null, tint = Color.White)
                    }
                }
                // The icon and its description name the action the tap will take: expand while in
                // the compact overlay, minimize in any other visible mode.
                IconButton(onClick = onToggleMode) {
                    Icon(
                        imageVector = if (mode == AudioStageDisplayMode.CompactOverlay) {
                            Icons.Filled.OpenInFull
                        } else {
                            Icons.Filled.CloseFullscreen
                        },
                        contentDescription = stringResource(
                            if (mode == AudioStageDisplayMode.CompactOverlay) R.string.audio_stage_expand else R.string.audio_stage_minimize,
                        ),
                        tint = Color.White,
                    )
                }
            }

            // Only the embedded deck shows seats; the compact overlay stops after the header row.
            if (mode == AudioStageDisplayMode.EmbeddedDeck) {
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("stage-seat-rail"),
                    contentPadding = PaddingValues(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Seats are numbered from 1, so list position 0 asks for seat 1. The key is
                    // the position itself, which stays stable while capacity is unchanged, and a
                    // capacity of zero leaves the rail empty.
                    items(state.capacity, key = { it }) { index ->
                        StageSeat(state.seat(index + 1), onSeatClick)
                    }
                }
            }
        }
    }
}

@Composable
private fun StageSeat(
    ui: AudioStageSeatUi,
    onSeatClick: ((Int) -> Unit)?,
) {
    // connectionQuality is matched as exact strings, so any other value or casing falls back to
    // the unknown description.
    val signalDescription = stringResource(
        when (ui.connectionQuality) {
            "EXCELLENT", "GOOD" -> R.string.stage_signal_good
            "POOR" -> R.string.stage_signal_poor
            "LOST" -> R.string.stage_signal_lost
            else -> R.string.stage_signal_unknown
        },
    )
    // Without a handler the seat gets no click modifier at all, so it is neither clickable nor
    // announced as a button. A tap passes the seat's own index, not its list position.
    val clickModifier = if (onSeatClick != null) Modifier.clickable { onSeatClick(ui.index) } else Modifier
    Column(
        modifier = Modifier
            .width(58.dp)
            .height(66.dp)
            .testTag("stage-seat-${ui.index}")
            .then(clickModifier),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(
                    when (ui.status) {
                        AudioStageSeatStatus.Empty -> Color.White.copy(alpha = 0.12f)
                        AudioStageSeatStatus.Requested -> Color(0xFFF59E0B)
                        // A speaker seat changes its fill between speaking and silent, so the
                        // color shows live voice activity.
                        AudioStageSeatStatus.Speaker -> if (ui.speaking) Color(0xFF22C55E) else Color(0xFF2563EB)
                    },
                    CircleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = if (ui.status == AudioStageSeatStatus.Empty) {
                    Icons.Outlined.EventSeat
                } else {
                    // Empty seats show a seat glyph; any occupied seat, including a pending
                    // request, shows a microphone that reflects the muted flag.
                    if (ui.muted) Icons.Filled.MicOff else Icons.Filled.Mic
                },
                contentDescription = stringResource(if (ui.muted) R.string.audio_stage_mute else R.string.audio_stage_request_speak),
                modifier = Modifier.size(18.dp),
                tint = Color.White,
            )
            // The signal badge sits in the bottom-right corner and appears only for speakers, with
            // its own tint when the connection is lost.
            if (ui.status == AudioStageSeatStatus.Speaker) {
                Icon(
                    imageVector = SignalCellularAlt,
                    contentDescription = signalDescription,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(12.dp),
                    tint = if (ui.connectionQuality == "LOST") Color(0xFFFCA5A5) else Color(0xFFBAE6FD),
                )
            }
        }
        // A blank nickname falls back to the seat number, so every seat keeps a visible label.
        Text(
            text = ui.nickname.ifBlank { ui.index.toString() },
            color = Color.White,
            style = MaterialTheme.typography.bodySmall,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Built lazily once per process and then reused, so recompositions of many seats share one vector
 * instead of rebuilding it.
 */
private val SignalCellularAlt: ImageVector by lazy {
    ImageVector.Builder(name = "Filled.SignalCellularAlt", defaultWidth = 24.dp, defaultHeight = 24.dp, viewportWidth = 24f, viewportHeight = 24f)
        .path(
            fill = SolidColor(Color.Black),
            strokeLineWidth = 1f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Bevel,
            strokeLineMiter = 1f,
        ) {
            // Three 3-unit-wide bars stand on the baseline y = 20 in a 24-unit viewport, with
            // heights 16, 6 and 11.
            moveTo(17f, 4f); horizontalLineToRelative(3f); verticalLineToRelative(16f); horizontalLineToRelative(-3f); close()
            moveTo(5f, 14f); horizontalLineToRelative(3f); verticalLineToRelative(6f); lineTo(5f, 20f); close()
            moveTo(11f, 9f); horizontalLineToRelative(3f); verticalLineToRelative(11f); horizontalLineToRelative(-3f); close()
        }
        .build()
}
