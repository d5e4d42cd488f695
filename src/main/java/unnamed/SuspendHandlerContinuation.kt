/*
 * Suspension frame for SuspendHandler.handle; its public fields are open to handle for state
 * across suspension. invokeSuspend stores the resumed result, sets label's sign bit, then calls
 * handle again with a null first argument and this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendHandlerContinuation(
    @JvmField val handler: SuspendHandler,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField var receiver: SuspendHandler? = null
    @JvmField var factory: HandlerFactory? = null
    var result: Result<Any?> = Result.success(null)
    @JvmField var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = label or Int.MIN_VALUE
        return handler.handle(null, this)
    }
}
