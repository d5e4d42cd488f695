/*
 * One class stands for three two-argument suspend callbacks, chosen by the variant given at
 * construction.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

// No-op suspend callbacks; the arguments are only type-checked.
internal class GestureSuspendLambda(
    private val variant: Int
) : suspend (Any?, Any?) -> Unit {
    override suspend fun invoke(
        p1: Any?,
        p2: Any?
    ) {
        // Variant 0 expects a CoroutineScope and an Offset, 1 a CoroutineScope and a Number, and
        // any other value a PointerState and an Offset. A wrong type throws ClassCastException.
        when (this.variant) {
            0 -> {
                p1 as CoroutineScope
                p2 as Offset
            }
            1 -> {
                p1 as CoroutineScope
                (p2 as Number).toFloat()
            }
            else -> {
                p1 as PointerState
                p2 as Offset
            }
        }
    }
}
