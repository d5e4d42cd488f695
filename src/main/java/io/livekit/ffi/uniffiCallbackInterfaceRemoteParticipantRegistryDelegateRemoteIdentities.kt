/*
 * Rust calls this to get all remote identities from a RemoteParticipantRegistryDelegate. The
 * result is lowered as a string list into the out-buffer.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import java.nio.charset.CodingErrorAction

public object `uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$remoteIdentities` :
    UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod2 {
    @Throws(InternalException::class)
    override fun callback(
        uniffiHandle: Long,
        uniffiOutReturn: RustBuffer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        val delegate = RemoteParticipantRegistryDelegateConverter.handleMap.get(uniffiHandle) as RemoteParticipantRegistryDelegate
        val writeReturn = RemoteIdentitiesResultSetter(uniffiOutReturn)

        try {
            // With no argument buffer to decode, the delegate is called directly instead of
            // through a call object.
            writeReturn(delegate.remoteIdentities())
        } catch (e: Exception) {
            val trace = try {
                e.stackTraceToString()
            } catch (t: Throwable) {
                ""
            }
            // Exceptions set code 2 and put the stack trace in the error buffer; the out-buffer is
            // not written.
            uniffiCallStatus.code = 2
            // Hand the stack trace back to Rust in the error buffer.
            val encoded = FfiConverterString.toUtf8(trace)
            val errorBuffer = RustBuffer.alloc(encoded.limit().toULong())
            errorBuffer.asByteBuffer()!!.put(encoded)
            uniffiCallStatus.error_buf = errorBuffer
        }
    }
}
