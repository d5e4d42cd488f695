/*
 * Text layout callback that ignores its result, with one shared instance in NO_OP.
 */
package unnamed

import androidx.compose.ui.text.TextLayoutResult
import kotlin.jvm.internal.Lambda

class TextLayoutNoOp(arity: Int) : Lambda<Unit>(arity), Function1<TextLayoutResult, Unit> {
    override fun invoke(result: TextLayoutResult) { /* no-op */ }

    companion object {
        /**
         * Created with arity 1 to match Function1, so it can be passed where a layout callback is
         * required.
         */
        @JvmField
        val NO_OP = TextLayoutNoOp(1)
    }
}
