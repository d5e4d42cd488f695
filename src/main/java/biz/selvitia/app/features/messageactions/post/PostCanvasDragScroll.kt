/*
 * Scrolls the given scrollable a fixed 12 pixels per frame while an active drag point lies within
 * 56dp of the viewport's top or bottom edge, reading the latest point and viewport every frame.
 */
package biz.selvitia.app.features.messageactions.post

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.scrollBy

internal class PostCanvasDragScroll(
    private val density: Density,
    private val scroll: ScrollableState,
    private val dragged: MutableState<CanvasDrag?>,
    private val latestPoint: State<Offset>,
    private val latestViewport: State<Rect>,
) {
    suspend fun run() {
        // The check runs only once, at launch; clearing the drag afterwards does not end the loop.
        if (dragged.value == null) return
        // Scrolls once per frame while the drag point sits near the viewport's top or bottom edge;
        // keeps running until the surrounding effect is cancelled.
        while (true) {
            // Waiting for the next frame paces scrolling to the display and gives cancellation a
            // place to take effect.
            withFrameNanos {}
            val point = latestPoint.value
            val viewport = latestViewport.value
            // For example, at density 2 this band is 112 pixels.
            val edge = with(density) { 56.dp.toPx() }
            val speed =
                when {
                    // A point left or right of the viewport never scrolls, even inside a top or
                    // bottom band.
                    point.x !in viewport.left..viewport.right -> 0f
                    // The bottom band is checked first, so when the two bands overlap on a short
                    // viewport, scrolling down wins.
                    point.y > viewport.bottom - edge -> 12f
                    point.y < viewport.top + edge -> -12f
                    else -> 0f
                }
            if (speed != 0f) scroll.scrollBy(speed)
        }
    }
}
