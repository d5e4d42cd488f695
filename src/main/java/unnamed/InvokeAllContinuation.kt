/*
 * Keeps the suspended state of InvokeAllRunner.invokeAllCollectingErrors in the fields below. On
 * resume it stores the result, sets the sign bit of label, and re-enters the runner with null
 * arguments and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import java.io.Serializable
import java.util.Iterator

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class InvokeAllContinuation(
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var sourceValue: Serializable? = null
    var iterator: Iterator<*>? = null
    var result: Any? = null
    var label = 0
    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        result = `$result`.value
        label = label or Int.MIN_VALUE
        return InvokeAllRunner.invokeAllCollectingErrors(null, null, this)
    }
}
