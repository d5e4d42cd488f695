/*
 * JNA callback taking a Long handle and a by-value identity buffer. Its result slot is an
 * IntByReference, so the slot holds one 32-bit int.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Callback
import com.sun.jna.ptr.IntByReference

fun interface UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod0 : Callback {
    @Throws(InternalException::class)
    fun callback(
        uniffiHandle: Long,
        identity: RustBuffer.ByValue,
        uniffiOutReturn: IntByReference,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
