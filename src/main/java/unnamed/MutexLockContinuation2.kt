/*
 * Suspension frame for SuspendLockHandler.lock; its public fields keep values across suspension.
 * On resume, invokeSuspend stores the result and calls lock again with this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.jvm.internal.ContinuationImpl

class MutexLockContinuation2(
    @JvmField val lockHolder: SuspendLockHandler,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField var handler: SuspendLockHandler? = null
    @JvmField var entry: LockEntry? = null
    @JvmField var mutex: Mutex? = null
    var result: Result<Any?> = Result.success(null)
    @JvmField var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit so lock treats this frame as resumed, not new.
        this.label = label or Int.MIN_VALUE
        return lockHolder.lock(null, this)
    }
}
