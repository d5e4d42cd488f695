/*
 * Boolean check on a FloatStateHolder. Kind 0 tests value above zero; any other kind tests value
 * below upperBound.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class FloatValueCheck(@JvmField val state: FloatStateHolder, @JvmField val kind: Int) :
    Lambda<Boolean>(0), Function0<Boolean> {
    override fun invoke(): Boolean {
        return when (kind) {
            // A value of exactly 0 fails this case.
            0 -> state.value.floatValue > 0.0f
            else -> state.value.floatValue < state.upperBound.floatValue
        }
    }
}
