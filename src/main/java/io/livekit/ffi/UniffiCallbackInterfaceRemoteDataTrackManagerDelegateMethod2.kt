/*
 * JNA callback given a Long handle and a sid buffer passed by value, plus an untyped out Pointer
 * and a UniffiRustCallStatus struct.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Callback
import com.sun.jna.Pointer

fun interface UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod2 : Callback {
    @Throws(InternalException::class)
    fun callback(
        uniffiHandle: Long,
        sid: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
