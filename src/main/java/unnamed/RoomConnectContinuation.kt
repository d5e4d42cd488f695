/*
 * Resumes a suspended call on a room. Each resumption stores the result, flags `label`, and calls
 * the room's `j` again with this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class RoomConnectContinuation(
    val room: io.livekit.android.room.a,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var spilledRoom: io.livekit.android.room.a? = null
    var spilledObject: Any? = null
    var spilledLong: Long = 0
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing Int.MIN_VALUE sets only the sign bit, so the lower bits of the step number stay as
        // they were.
        label = label or Int.MIN_VALUE
        return room.j(null, this)
    }
}
