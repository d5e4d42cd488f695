/*
 * Resumes ValueCollector.emit after a suspension. It stores the result in value, sets the sign bit
 * of label, and calls emit on head again with a null value and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Resumes [head]'s emit after a suspension.
class EmitContinuation(
    @JvmField val head: ValueCollector,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var value: Any? = null
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.value = result.value
        label = label or Int.MIN_VALUE
        return head.emit(null, this)
    }
}
