/*
 * One class stands for two one-argument suspend callbacks, chosen by variant.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.flow.FlowCollector

// No-op suspend callbacks; the argument is only type-checked.
internal class PointerFlowLambda(
    private val variant: Int
) : suspend (Any?) -> Unit {
    override suspend fun invoke(p1: Any?) {
        // Variant 0 expects a FlowCollector, and any other value a PointerInputScope. A wrong type
        // throws ClassCastException.
        when (this.variant) {
            0 -> {
                p1 as FlowCollector<*>
            }
            else -> {
                p1 as PointerInputScope
            }
        }
    }
}
