package biz.selvitia.app.core.util.media

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import kotlin.math.max

/**
 * Waveform bars for levels 0..1 (AudioWaveforms.load), one bar per sample; bars up to
 * [progress] (0..1) take [color], the rest a faded copy of it.
 */
@Composable
fun AudioWaveform(samples: List<Float>, progress: Float, color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier) {
        if (samples.isEmpty()) return@Canvas
        val slot = size.width / samples.size
        val played = (progress.coerceIn(0f, 1f) * samples.size).toInt()
        samples.forEachIndexed { index, level ->
            val barHeight = max(2f, size.height * level.coerceIn(0f, 1f))
            drawRoundRect(
                color = if (index < played) color else color.copy(alpha = 0.35f),
                topLeft = Offset(index * slot + slot * 0.19f, (size.height - barHeight) / 2f),
                size = Size(slot * 0.62f, barHeight),
                cornerRadius = CornerRadius(slot * 0.31f),
            )
        }
    }
}
