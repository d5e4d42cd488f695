/*
 * Holds the suspended state of SuspendTask.run, so that on resumption run is called again with
 * this same object. The delegate, result and flag fields live across those calls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation of [SuspendTask.run]. */
class ContinuationWrapper(@JvmField val owner: SuspendTask, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    @JvmField
    var delegate: SuspendTask? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var stateFlags: Int = 0

    /**
     * The resume value is stored and the top bit of stateFlags is set before control goes back to
     * run with this continuation.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        stateFlags = stateFlags or Int.MIN_VALUE
        return owner.run(this)
    }
}
