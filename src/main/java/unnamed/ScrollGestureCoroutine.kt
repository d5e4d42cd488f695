/*
 * Reads the owner's scroll target and hands it, together with the stored offsets packed into one
 * Offset, to a single suspending call.
 */
package unnamed

import androidx.compose.ui.geometry.Offset

class ScrollGestureCoroutine(
    private val owner: LayoutHolder,
    private val offsetX: Float,
    private val offsetY: Float
) {
    suspend fun run() {
        val scrollable = owner.scrollTarget
        val delta = Offset(offsetX, offsetY)
        androidx.compose.foundation.gestures.a.a(scrollable, delta)
    }
}
