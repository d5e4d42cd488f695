/*
 * Draws content in a draggable box placed in the top-left of a padded, full-size area. The box
 * reports its measured size through onSizeChanged, and that size sets the free space maxX and
 * maxY. Those bounds drive both the offset and the drag handler. Drag deltas are added in pixels,
 * then turned back into fractions and clamped.
 */
package biz.selvitia.app.features.audio

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn

/**
 * Draggable window; its position is kept as fractions of the free space around it.
 */
@Composable
fun FloatingAudioWindow(
    title: String,
    expanded: Boolean,
    modifier: Modifier = Modifier,
    visible: Boolean = false,
    content: @Composable () -> Unit,
) {
    BoxWithConstraints(
        modifier = modifier.fillMaxSize().padding(8.dp),
        contentAlignment = AbsoluteAlignment.TopLeft,
    ) {
        // Resets when title or expanded changes, but survives configuration changes; 1 starts the
        // box at the right edge.
        val xFraction = rememberSaveable(title, expanded) { mutableFloatStateOf(1f) }
        // Starts at the bottom when visible and at the top otherwise, and also resets whenever
        // visible flips.
        val yFraction = rememberSaveable(title, expanded, visible) { mutableFloatStateOf(if (visible) 1f else 0f) }
        // Not saved and starts at zero, so until the first measure the free space equals the whole
        // area.
        var windowSize by remember(title, expanded) { mutableStateOf(IntSize.Zero) }
        // Example: width 400 px and box 300 px give maxX 100, so fraction 1 puts the box at x 100,
        // flush right; a box that is too wide yields 0.
        val maxX = (constraints.maxWidth - windowSize.width).coerceAtLeast(0).toFloat()
        val maxY = (constraints.maxHeight - windowSize.height).coerceAtLeast(0).toFloat()
        val defaultWidth = if (expanded) 540.dp else 300.dp
        // Never wider than the space available inside the padding.
        val preferredWidth = minOf(maxWidth, defaultWidth)

        Box(
            modifier = Modifier
                .offset {
                    IntOffset(
                        x = (xFraction.floatValue * maxX).roundToInt(),
                        y = (yFraction.floatValue * maxY).roundToInt(),
                    )
                }
                .width(preferredWidth)
                .heightIn(max = maxHeight * 0.78f)
                    .onSizeChanged { windowSize = it }
                .testTag("floating-audio-window")
                .pointerInput(title, expanded, maxX, maxY) {
                    // The keys include maxX and maxY so the detector restarts with current bounds
                    // instead of a stale closure.
                    detectDragGestures { change, dragAmount ->
                        change.consume()
                        // Example: fraction 0.5, maxX 100 and a drag of +20 give (50+20)/100 =
                        // 0.7, and overshoot clamps to 1; no free space pins to 0 and avoids
                        // dividing by zero.
                        xFraction.floatValue = if (maxX <= 0f) 0f else ((xFraction.floatValue * maxX) + dragAmount.x).div(maxX).coerceIn(0f, 1f)
                        yFraction.floatValue = if (maxY <= 0f) 0f else ((yFraction.floatValue * maxY) + dragAmount.y).div(maxY).coerceIn(0f, 1f)
                    }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}
