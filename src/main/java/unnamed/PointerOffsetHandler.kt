/*
 * Adapts drag callbacks to one function object: kind 0 passes an Offset to handleOffset, and any
 * other kind passes a pointer change's movement to handleDelta.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange

class PointerOffsetHandler(
    private val target: DragGestureHandler,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                target.handleOffset(p1 as Offset)
            }
            else -> {
                val change = p1 as PointerInputChange
                target.handleDelta(change.positionChange())
                // The change is consumed only after its delta has been handled.
                change.consume()
            }
        }
        return Unit
    }
}
