/*
 * Stores the resumed result in suspendResult and calls owner.call again with null and this same
 * object, so the fields kept on the instance (cached, state, tr, label) carry across each
 * resumption.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendingCallContinuation(
    val owner: FileSourceStore,
    c: ContinuationImpl?
) : ContinuationImpl(c) {

    var cached: FileSourceStore? = null
    var state: FileSource? = null
    var tr: Boolean = false
    var suspendResult: Result<Any?> = Result.success(null)
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        suspendResult = result
        // Flags the state machine as resumed before re-entering it.
        label = label or Integer.MIN_VALUE
        return owner.call(null, this)
    }
}
