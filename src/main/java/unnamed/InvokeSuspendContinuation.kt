/*
 * Holds the state of a suspend call across suspension: the callback, handle and handler fields
 * carry its saved values, and resuming re-enters the call with this continuation as its last
 * argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class InvokeSuspendContinuation(continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    @JvmField
    var handle: Long = 0L

    @JvmField
    var ternaryCallback: Function3<*, *, *, *>? = null

    @JvmField
    var binaryCallback: Function2<*, *, *>? = null

    @JvmField
    var unaryCallback: Function1<*, *>? = null

    @JvmField
    var secondUnaryCallback: Function1<*, *>? = null

    @JvmField
    var handler: io.livekit.ffi.y0? = null

    var result: Result<Any?> = Result.success(null)

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The top bit of label marks this continuation as one being resumed.
        label = label or Int.MIN_VALUE
        return io.livekit.ffi.i0.b(0L, null, null, null, null, null, this)
    }
}
