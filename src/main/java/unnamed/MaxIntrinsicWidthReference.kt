/*
 * Two-argument reference to IntrinsicMeasurable.maxIntrinsicWidth: invoke casts the first argument
 * to the receiver and converts the second, any Number, to the Int height it passes.
 */
package unnamed

import androidx.compose.ui.layout.IntrinsicMeasurable
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

object MaxIntrinsicWidthReference : FunctionReferenceImpl(
    2,
    IntrinsicMeasurable::class.java,
    "maxIntrinsicWidth",
    "maxIntrinsicWidth(I)I",
    0
), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (p1 as IntrinsicMeasurable).maxIntrinsicWidth((p2 as Number).toInt())
    }
}
