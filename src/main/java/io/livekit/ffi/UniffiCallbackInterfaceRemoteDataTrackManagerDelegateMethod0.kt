/*
 * JNA callback taking a Long handle, a by-value request buffer, an untyped Pointer for output and
 * a UniffiRustCallStatus, all supplied by the native caller.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Callback
import com.sun.jna.Pointer

fun interface UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod0 : Callback {
    @Throws(InternalException::class)
    fun callback(
        uniffiHandle: Long,
        request: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
