package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer
import unnamed.InvalidHandleException

/**
 * track is passed as a Long rather than a buffer. Results come back through uniffiOutReturn.
 */
fun interface UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod1 : Callback {
    @Throws(InvalidHandleException::class)
    fun callback(
        uniffiHandle: Long,
        track: Long,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
