/*
 * Continuation for the suspending ContinuationOwner.request call. The public fields keep locals
 * across suspension, and resuming calls request again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendingCallContinuation2(public val outer: ContinuationOwner, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    public var service: ContinuationOwner? = null

    public var data: Any? = null

    public var name: String? = null

    public var label: String? = null

    public var extra: Any? = null

    public var timeoutMillis: Long? = null

    public var retryCount: Int? = null

    public var result: Result<Any?> = Result.success(null)

    public var suspendState: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks the call as resumed, while the lower bits still hold its
        // state number.
        suspendState = suspendState or Int.MIN_VALUE
        return outer.request(null, null, this@SuspendingCallContinuation2)
    }
}
