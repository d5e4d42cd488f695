/*
 * Detects multi-touch transforms inside a pointer-input coroutine. detect suspends until the first
 * down, then loops over pointer events until one carries a consumed change or no pointer stays
 * pressed. Per-event zoom, rotation and pan come from PointerGestureUtils; before the slop is
 * passed they are only summed, and afterwards each event's own change is forwarded. All gesture
 * state lives in local variables, so each call tracks one gesture.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChanged
import biz.selvitia.app.features.chat.components.GestureCallback
import kotlin.math.PI
import kotlin.math.abs

/**
 * Tracks zoom, rotation and pan of the pointers of one gesture. Once the accumulated motion
 * passes the touch slop, every change is reported to [onTransform] as centroid, pan,
 * zoom factor and rotation in degrees, and moved pointers are consumed.
 */
class TransformGestureDetector(
    val onTransform: GestureCallback,
) {
    suspend fun AwaitPointerEventScope.detect() {
        var rotation = 0f
        var zoom = 1f
        var pastTouchSlop = false
        var pan = Offset.Zero

        val touchSlop = viewConfiguration.touchSlop
        var lockedToPanZoom = false

        // requireUnconsumed = false lets a gesture start even when another handler already
        // consumed the down.
        awaitFirstDown(requireUnconsumed = false)
        do {
            val event = awaitPointerEvent()
            // A change consumed elsewhere cancels the gesture: nothing is reported for this event,
            // and the loop exits.
            val canceled = event.changes.any { it.isConsumed }
            if (!canceled) {
                val zoomChange = PointerGestureUtils.zoomOf(event)

                val rotationChange = PointerGestureUtils.rotationOf(event)

                val panChange = PointerGestureUtils.panOf(event)

                if (!pastTouchSlop) {
                    zoom *= zoomChange
                    rotation += rotationChange
                    pan += panChange

                    val centroidSize = PointerGestureUtils.averageDistance(event, false)
                    // For example, with pointers averaging 100 px from the centroid, a zoom of 1.1
                    // gives 10 px of motion and 5 degrees of rotation gives about 8.7 px of arc.
                    // Each of these is compared against touchSlop.
                    val zoomMotion = abs(1 - zoom) * centroidSize
                    val rotationMotion = abs(rotation * PI.toFloat() * centroidSize / 180f)
                    val panMotion = pan.getDistance()

                    if (zoomMotion > touchSlop ||
                        rotationMotion > touchSlop ||
                        panMotion > touchSlop
                    ) {
                        pastTouchSlop = true
                        lockedToPanZoom = false
                    }
                }

                // The event that crosses the slop is reported too, because this check runs in the
                // same iteration.
                if (pastTouchSlop) {
                    val centroid = PointerGestureUtils.centroidOf(event, false)
                    val effectiveRotation = if (lockedToPanZoom) 0f else rotationChange
                    // Events with no effective change skip the callback but still consume moved
                    // pointers.
                    if (effectiveRotation != 0f ||
                        zoomChange != 1f ||
                        panChange != Offset.Zero
                    ) {
                        onTransform(
                            centroid,
                            panChange,
                            zoomChange,
                            effectiveRotation,
                        )
                    }
                    // Consuming moved pointers stops other detectors on the same pointers from
                    // acting on this motion.
                    event.changes.forEach {
                        if (it.positionChanged()) {
                            it.consume()
                        }
                    }
                }
            }
        } while (!canceled && event.changes.any { it.pressed })
    }
}
