/*
 * Resumes AsyncResultSource.request: it stores the incoming result, sets the sign bit of label as
 * the resume marker, and calls request again with itself, returning COROUTINE_SUSPENDED as is or
 * wrapping any other value in Result.success.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.Result
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation of [AsyncResultSource.request]. */
class SyncStateContinuation(
    val owner: AsyncResultSource,
    impl: ContinuationImpl,
) : ContinuationImpl(impl) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Int.MIN_VALUE
        val asyncResult = owner.request(null, null, this)
        return if (asyncResult == COROUTINE_SUSPENDED) {
            asyncResult
        } else {
            Result.success(asyncResult)
        }
    }
}
