/*
 * Continuation for a suspending lock call in MutexLockHandler. It keeps the lock host, mutex,
 * result and state label across a suspension. On resumption it calls lockWithContinuation again,
 * passing itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

// Extends the standard library's internal continuation base, as compiled suspend functions do
class MutexLockContinuation(
    @JvmField val outer: MutexLockHandler,
    impl: ContinuationImpl?
) : ContinuationImpl(impl) {
    @JvmField
    var lockHost: MutexLockHandler? = null

    @JvmField
    var mutex: Mutex? = null

    var result: Result<Any?> = Result.success(null)

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Keeps the resumed value for the call that follows.
        this.result = result
        // Setting the sign bit flags this continuation as resumed while the lower bits keep the
        // state label.
        label = this.label or Int.MIN_VALUE
        return MutexLockHandler.lockWithContinuation(outer, this as MutexLockContinuation)
    }
}
