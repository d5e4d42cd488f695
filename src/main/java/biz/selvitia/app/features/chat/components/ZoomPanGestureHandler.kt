package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Helper class to handle pinch-to-zoom and pan gestures for the image page.
 *
 * @param page The page index for this image page.
 * @param scale Mutable state for the current zoom scale.
 * @param offset Mutable state for the current pan offset.
 * @param zoomedPage Mutable state tracking which page (if any) is zoomed.
 */
internal class ZoomPanGestureHandler(
    private val page: Int,
    private val scale: MutableFloatState,
    private val offset: MutableState<Offset>,
    private val zoomedPage: MutableIntState,
) {

    /**
     * Handles multi-touch pinch-to-zoom gestures and single-finger pan gestures
     * when the image is zoomed in.
     *
     * Pinch-to-zoom: Two or more fingers adjust scale clamped between 1f and 6f.
     * When scale returns to 1f, offset resets to [Offset.Zero].
     *
     * Pan: A single finger drag while zoomed adjusts the offset.
     */
    suspend fun handle(scope: PointerInputScope): Unit = scope.awaitEachGesture {
        // requireUnconsumed = false lets the gesture start even when another handler has already
        // consumed the first down.
        awaitFirstDown(requireUnconsumed = false)

                    // Becomes true once two fingers are down and stays true until every pointer
                    // lifts.
                    var hasConsumed = false
                    do {
                        val event = awaitPointerEvent()
                        val pressedCount = event.changes.count { it.pressed }

                        if (!hasConsumed && pressedCount >= 2) {
                            hasConsumed = true
                        }

                        if (hasConsumed && pressedCount >= 2) {
                            // Zoom multiplies the current scale, e.g. 4 × 2 = 8, clamped to 6;
                            // pinching below original size snaps to 1.
                            scale.floatValue = (scale.floatValue * event.calculateZoom()).coerceIn(1f, 6f)
                            // At scale 1 the offset resets so an unzoomed image never stays
                            // shifted.
                            offset.value = if (scale.floatValue > 1f) offset.value + event.calculatePan() else Offset.Zero
                            // -1 means no page is zoomed.
                            zoomedPage.intValue = if (scale.floatValue > 1f) page else -1
                            event.changes.forEach { it.consume() }
                        } else if (scale.floatValue > 1f && pressedCount == 1) {
                            offset.value = offset.value + event.calculatePan()
                            event.changes.forEach { it.consume() }
                        }
                    } while (event.changes.any { it.pressed })
    }
}
