package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer
import unnamed.InvalidHandleException

/**
 * Unlike Method0 and Method1, the second argument is streamId, passed by value as a RustBuffer.
 */
fun interface UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod2 : Callback {
    @Throws(InvalidHandleException::class)
    fun callback(
        uniffiHandle: Long,
        streamId: RustBuffer.ByValue,
        identity: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
