package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer
import unnamed.InvalidHandleException

/**
 * request arrives by value as a RustBuffer. The result is written through the uniffiOutReturn
 * pointer.
 */
fun interface UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod0 : Callback {
    @Throws(InvalidHandleException::class)
    fun callback(
        uniffiHandle: Long,
        request: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
