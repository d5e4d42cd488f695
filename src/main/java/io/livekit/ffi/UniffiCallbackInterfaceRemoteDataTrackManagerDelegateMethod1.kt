/*
 * JNA callback whose arguments are two Longs, uniffiHandle and track, then an out Pointer and a
 * UniffiRustCallStatus; no buffers are passed.
 */
package io.livekit.ffi

import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Callback
import com.sun.jna.Pointer

fun interface UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod1 : Callback {
    @Throws(InternalException::class)
    fun callback(
        uniffiHandle: Long,
        track: Long,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
