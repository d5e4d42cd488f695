/*
 * Continuation for a suspending call to the animator's animate method. When resumed, it stores the
 * result, flags its label and calls animate again with itself so that the call can continue.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class OwnerContinuation(
    @JvmField val animator: FloatAnimator,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField var function: Function1<Any?, Any?>? = null
    @JvmField var result: Any? = null
    @JvmField var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Raw value or failure, unwrapped by the animator on resume
        this.result = result.value
        // Setting the sign bit tells animate that this is a resumption of this continuation rather
        // than a fresh call.
        this.label = this.label or Int.MIN_VALUE
        return this.animator.animate(null, 0.0f, null, this)
    }
}
