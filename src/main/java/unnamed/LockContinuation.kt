/*
 * Holds the state of a suspending call into MutexOwner.runLocked: the resumed result, a label, and
 * the mutex and owner kept across suspension. On resume it stores the result, sets the top bit of
 * the label and calls runLocked again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

class LockContinuation(val owner: MutexOwner, completion: ContinuationImpl) :
    ContinuationImpl(completion) {
    var result: Any? = null

    var label: Int = 0

    var mutex: Mutex? = null

    var state: MutexOwner? = null

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        result = value
        label = label or Int.MIN_VALUE
        return MutexOwner.runLocked(owner, this)
    }
}
