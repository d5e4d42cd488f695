package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer
import unnamed.InvalidHandleException

/**
 * packets arrive by value as a RustBuffer. Nothing is returned directly, only through
 * uniffiOutReturn.
 */
fun interface UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod1 : Callback {
    @Throws(InvalidHandleException::class)
    fun callback(
        uniffiHandle: Long,
        packets: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
