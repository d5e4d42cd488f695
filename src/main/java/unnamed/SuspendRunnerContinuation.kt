/*
 * Suspension frame for SuspendRunner.run. invokeSuspend records the resumed result and sets
 * label's sign bit before calling run again with this frame, so resumed state travels through the
 * frame's fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendRunnerContinuation(
    @JvmField val runner: SuspendRunner,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField var resume: SuspendRunner? = null
    var result: Result<Any?> = Result.success(null)
    @JvmField var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = label or Int.MIN_VALUE
        return runner.run(this)
    }
}
