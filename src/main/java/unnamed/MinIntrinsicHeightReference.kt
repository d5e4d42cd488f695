/*
 * A callable reference that takes an untyped receiver and width and passes them to
 * IntrinsicMeasurable.minIntrinsicHeight. The companion holds one shared instance.
 */
package unnamed

import androidx.compose.ui.layout.IntrinsicMeasurable
import kotlin.jvm.internal.FunctionReferenceImpl

/** Reference to [IntrinsicMeasurable.minIntrinsicHeight]. */
class MinIntrinsicHeightReference(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), (Any?, Any?) -> Any? {

    override fun invoke(measurable: Any?, width: Any?): Any? {
        // The width arrives boxed, and any Number is accepted and truncated by toInt. A receiver
        // that is not an IntrinsicMeasurable throws ClassCastException.
        return (measurable as IntrinsicMeasurable).minIntrinsicHeight((width as Number).toInt())
    }

    companion object {
        /**
         * The arity of 2 counts both the receiver and the width.
         */
        @JvmField
        val INSTANCE = MinIntrinsicHeightReference(
            2,
            IntrinsicMeasurable::class.java,
            "minIntrinsicHeight",
            "minIntrinsicHeight(I)I",
            0
        )
    }
}
