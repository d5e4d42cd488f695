/*
 * Draws the live voice-recording bar for chat: a delete button, a pulsing mic badge, a waveform of
 * the newest samples, the elapsed time, an optional pause/resume toggle and a send button.
 * VoiceRecordingBar holds no recording state of its own. The caller supplies duration, samples and
 * the paused flag on each recomposition, and gets the three user actions back as callbacks. One
 * infinite transition drives the badge pulse, and the paused flag dims the badge, waveform and
 * timer together. formatVoiceDuration turns milliseconds into a minutes:seconds label.
 */
package biz.selvitia.app.features.chat.components

import android.os.Build
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.media.waveformLevel
import java.util.Locale
import kotlin.math.max

/**
 * Caps how many of the newest samples are drawn. The slot width divides the canvas by this count,
 * so having fewer samples leaves empty space on the right instead of stretching the bars.
 */
private const val MAX_WAVEFORM_BARS = 36

@Composable
fun VoiceRecordingBar(
    durationMillis: Long,
    samples: List<Int>,
    isPaused: Boolean,
    onPauseResume: () -> Unit,
    onCancel: () -> Unit,
    onSend: () -> Unit
) {
    val accent = MaterialTheme.colorScheme.primary
    val micBadgeColor = MaterialTheme.colorScheme.error
    val infTransition = rememberInfiniteTransition(label = "micPulse")
    // When paused, the initial and target values are both 0.35. The transition keeps running but
    // its value stays flat, which freezes the pulse without removing the animation.
    val pulseAlpha by infTransition.animateFloat(
        initialValue = 0.35f,
        targetValue = if (isPaused) 0.35f else 0.85f,
        animationSpec = infiniteRepeatable(
            animation = tween(650),
            repeatMode = RepeatMode.Reverse
        ),
        label = "micPulseAlpha"
    )

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(26.dp),
        tonalElevation = 3.dp
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            RecordCancelButton(onClick = onCancel)
            Spacer(modifier = Modifier.width(4.dp))
            // weight(1f) takes all the width left after the delete, pause and send buttons. Inside
            // it, the waveform's own weight takes whatever the badge, spacers and timer leave.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                PulsingMicBadge(color = micBadgeColor, alpha = pulseAlpha, isPaused = isPaused)
                Spacer(modifier = Modifier.width(8.dp))
                LiveWaveform(
                    samples = samples,
                    color = accent,
                    isPaused = isPaused,
                    modifier = Modifier.weight(1f)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = formatVoiceDuration(durationMillis),
                    style = MaterialTheme.typography.labelMedium,
                    color = if (isPaused) {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    } else {
                        accent
                    },
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.width(2.dp))

            // The pause/resume toggle is only offered on API 24+; older devices hide it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                PauseResumeButton(
                    isPaused = isPaused,
                    onClick = onPauseResume,
                    color = accent
                )
            }

            // Gradient circle with a white send arrow.
            SendRecordingButton(onClick = onSend, accent = accent)
        }
    }
}

@Composable
private fun RecordCancelButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(imageVector = Icons.Filled.Delete, contentDescription = null)
    }
}

@Composable
private fun PulsingMicBadge(color: Color, alpha: Float, isPaused: Boolean) {
    // While recording, the pulse alpha swings between 0.35 and 0.85, so the background alpha runs
    // from 0.35*0.35+0.15 = 0.2725 to 0.35*0.85+0.15 = 0.4475. While paused it is fixed at 0.25.
    Box(
        modifier = Modifier
            .size(34.dp)
            .background(
                color.copy(alpha = if (isPaused) 0.25f else 0.35f * alpha + 0.15f),
                CircleShape
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Filled.Mic,
            contentDescription = stringResource(R.string.attach_voice),
            modifier = Modifier.size(18.dp),
            tint = color
        )
    }
}

@Composable
private fun LiveWaveform(
    samples: List<Int>,
    color: Color,
    isPaused: Boolean,
    modifier: Modifier = Modifier
) {
    Canvas(modifier = modifier.height(30.dp)) {
        // With fewer than two samples nothing is drawn, so the waveform stays blank for the first
        // sample.
        if (samples.size < 2) return@Canvas
        // Fixed slot per bar; the bar itself fills 62% of its slot.
        val slotWidth = size.width / MAX_WAVEFORM_BARS
        // Example: a 360 px canvas gives a 10 px slot, so each bar is 6.2 px wide with a 3.8 px
        // gap after it.
        val barWidth = 0.62f * slotWidth
        // takeLast keeps the newest 36 samples, so the waveform scrolls left as samples arrive.
        // Index 0 is the oldest sample kept, drawn at the left edge.
        samples.takeLast(MAX_WAVEFORM_BARS).forEachIndexed { index, sample ->
            val level = waveformLevel(sample / 32767.0f)
            // The 2 px floor keeps quiet samples visible as thin bars. The top offset centres each
            // bar vertically on the canvas.
            val barHeight = max(2.0f, size.height * level)
            // Bar alpha matches the badge's paused and active states: 0.35 when paused, 0.85 while
            // recording.
            drawRoundRect(
                color = color.copy(alpha = if (isPaused) 0.35f else 0.85f),
                topLeft = Offset(index * slotWidth, (size.height - barHeight) / 2.0f),
                size = Size(barWidth, barHeight),
                cornerRadius = CornerRadius(barWidth / 2.0f)
            )
        }
    }
}

@Composable
private fun PauseResumeButton(isPaused: Boolean, onClick: () -> Unit, color: Color) {
    IconButton(onClick = onClick) {
        Icon(
            imageVector = if (isPaused) Icons.Filled.PlayArrow else Icons.Filled.Pause,
            contentDescription = stringResource(
                if (isPaused) R.string.voice_resume else R.string.voice_pause
            ),
            tint = color
        )
    }
}

@Composable
private fun SendRecordingButton(onClick: () -> Unit, accent: Color) {
    // A clickable Box is used instead of an IconButton, so the filled 44 dp gradient circle is
    // itself the tap target. The gradient fades from the full accent at the top to 75% alpha at
    // the bottom.
    Box(
        modifier = Modifier
            .size(44.dp)
            .background(
                Brush.verticalGradient(listOf(accent, accent.copy(alpha = 0.75f))),
                CircleShape
            )
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Send,
            contentDescription = stringResource(R.string.stop_and_send_button),
            modifier = Modifier.size(22.dp),
            tint = Color.White
        )
    }
}

/**
 * Integer division drops partial seconds, and minutes are not wrapped into hours. For example,
 * 125999 ms becomes 125 s and shows "02:05", while 3725000 ms shows "62:05". Locale.US keeps the
 * digits ASCII whatever the device locale.
 */
fun formatVoiceDuration(millis: Long): String {
    val seconds = millis / 1000L
    return String.format(Locale.US, "%02d:%02d", seconds / 60L, seconds % 60L)
}
