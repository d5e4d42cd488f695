/*
 * Holds the state of SuspendWorker.process across suspensions: the spilled and numbered fields
 * keep its locals alive between suspension points, and label records where it stopped. On resume,
 * invokeSuspend stores the result, flags the label and re-enters process with this object as its
 * continuation and null for every other argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import java.io.Serializable

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

/** Continuation holding the suspended state of [SuspendWorker.process]. */
class SuspendCallContinuation(
    @JvmField val worker: SuspendWorker,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    @JvmField var spilledWorker: SuspendWorker? = null
    @JvmField var spilledInput: WorkInput? = null
    @JvmField var firstState: Serializable? = null
    @JvmField var firstRef: Ref.ObjectRef<Any?>? = null
    @JvmField var secondRef: Ref.ObjectRef<Any?>? = null
    @JvmField var secondState: Serializable? = null
    @JvmField var pendingValue: Any? = null
    @JvmField var thirdRef: Ref.ObjectRef<Any?>? = null
    @JvmField var fourthRef: Ref.ObjectRef<Any?>? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Marks the call as a resumption.
        label = label or Int.MIN_VALUE
        return worker.process(null, null, null, null, this)
    }
}
