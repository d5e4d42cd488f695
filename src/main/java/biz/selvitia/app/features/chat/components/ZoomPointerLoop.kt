/*
 * Handles one touch gesture on a zoomable pager page, from the first press until every pointer
 * lifts. Two or more fingers pinch and pan. One finger pans only while the page is zoomed. Handled
 * changes are consumed.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

internal suspend fun AwaitPointerEventScope.zoomPointerLoop(
    page: Int,
    scale: MutableFloatState,
    offset: MutableState<Offset>,
    zoomedPage: MutableIntState,
) {
    // The press may already be consumed by another handler, and the gesture still starts here.
    awaitFirstDown(requireUnconsumed = false)
    do {
        val event = awaitPointerEvent()
        val pressed = event.changes.count { it.pressed }
        if (pressed >= 2) {
            // The pinch factor multiplies the current scale, and the result is clamped. For
            // example, scale 2f with a 4f pinch gives 8f, which is stored as 6f.
            scale.floatValue = (scale.floatValue * event.calculateZoom()).coerceIn(1f, 6f)
            // When the scale falls back to 1f, the offset resets to zero, so the page is centred
            // again.
            offset.value = if (scale.floatValue > 1f) offset.value + event.calculatePan() else Offset.Zero
            zoomedPage.intValue = if (scale.floatValue > 1f) page else -1
            event.changes.forEach { it.consume() }
        } else if (scale.floatValue > 1f && pressed == 1) {
            // A single finger adds its movement to the offset only while zoomed. At scale 1f the
            // events stay unconsumed, so the pager can scroll.
            offset.value += event.calculatePan()
            event.changes.forEach { it.consume() }
        }
    } while (event.changes.any { it.pressed })
}
