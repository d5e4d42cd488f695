/*
 * Resumes a suspended ResumeHandler.execute call. It stores the result it is given, marks label
 * and calls execute again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [ResumeHandler.execute]: stores the resumed result and re-enters the handler.
 */
class ResumeContinuation(
    val handler: ResumeHandler,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Setting the sign bit marks this continuation as one that is being resumed.
        label = label or Int.MIN_VALUE
        return handler.execute(this)
    }
}
