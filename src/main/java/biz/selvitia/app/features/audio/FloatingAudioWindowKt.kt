/*
 * Shows caller content inside a draggable, size-limited window that floats over a full-size padded
 * area. The window's position is kept as two fractions of the free space, not as pixels, so it
 * stays in proportion when the area or the window changes size. After each layout the window's
 * measured size updates the free space, the offset turns the fractions into pixels, and drags
 * change the fractions again.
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

@Composable
fun FloatingAudioWindow(
    title: String,
    compact: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .padding(8.dp),
        contentAlignment = AbsoluteAlignment.TopLeft,
    ) {
        // Window position as fractions (0..1) of the free space in each direction.
        var horizontal by rememberSaveable(title, compact) { mutableFloatStateOf(1f) }
        var vertical by rememberSaveable(title, compact) { mutableFloatStateOf(0f) }
        // Not saved across recreation and keyed like the fractions, so it starts at zero again
        // when title or compact changes; until the first measure, the free space is the whole
        // area.
        var measuredSize by remember(title, compact) { mutableStateOf(IntSize.Zero) }

        // Free space is the area size minus the window size, floored at 0. For example, a 1000px
        // area with a 600px window gives maxX 400, and horizontal 1 places the window at x 400,
        // against the right edge.
        val maxX = (constraints.maxWidth - measuredSize.width).coerceAtLeast(0).toFloat()
        val maxY = (constraints.maxHeight - measuredSize.height).coerceAtLeast(0).toFloat()
        // The width is 300dp when compact or 540dp otherwise, but never wider than the area.
        val windowWidth = minOf(maxWidth, if (compact) 300.dp else 540.dp)
        // The window may grow to at most 78% of the area height.
        val windowMaxHeight = maxHeight * 0.78f

        Box(
            modifier = Modifier
                .offset {
                    // Runs in the placement phase, so a drag moves the window without recomposing
                    // its content.
                    IntOffset(
                        x = (horizontal * maxX).roundToInt(),
                        y = (vertical * maxY).roundToInt(),
                    )
                }
                .width(windowWidth)
                .heightIn(max = windowMaxHeight)
                .onSizeChanged { measuredSize = it }
                .testTag("floating-audio-window")
                .pointerInput(title, compact, maxX, maxY) {
                    // The keys restart this handler when maxX or maxY change, so each drag uses
                    // the current free space rather than stale values.
                    detectDragGestures { change, dragAmount ->
                        change.consume()
                        // The fraction is turned into pixels, the drag is added, and the result is
                        // turned back and clamped to the edges. For example, with maxX 400 and
                        // horizontal 0.5 (200px), a drag of +40px gives 240/400 = 0.6.
                        horizontal = if (maxX > 0f) {
                            ((horizontal * maxX + dragAmount.x) / maxX).coerceIn(0f, 1f)
                        } else {
                            // With no free space the fraction is pinned to 0, which also avoids
                            // dividing by zero.
                            0f
                        }
                        vertical = if (maxY > 0f) {
                            ((vertical * maxY + dragAmount.y) / maxY).coerceIn(0f, 1f)
                        } else {
                            0f
                        }
                    }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // The content sits at the window's top start and is clipped to neither size by this
            // box.
            content()
        }
    }
}
