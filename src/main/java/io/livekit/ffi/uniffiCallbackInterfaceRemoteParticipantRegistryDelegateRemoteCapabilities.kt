/*
 * Rust calls this to ask for a remote participant's capabilities. The delegate is found by handle,
 * RemoteCapabilitiesCall decodes and frees the identity buffer and queries it, and
 * RemoteCapabilitiesResultSetter writes the encoded list into the out-buffer.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import java.nio.charset.CodingErrorAction

public object `uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$remoteCapabilities` :
    UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod1 {
    @Throws(InternalException::class)
    override fun callback(
        uniffiHandle: Long,
        identity: RustBuffer.ByValue,
        uniffiOutReturn: RustBuffer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        val delegate = RemoteParticipantRegistryDelegateConverter.handleMap.get(uniffiHandle) as RemoteParticipantRegistryDelegate
        // Both objects are built before the try, but neither decodes or writes anything until
        // invoked inside it.
        val action = RemoteCapabilitiesCall(delegate, identity)
        val writeReturn = RemoteCapabilitiesResultSetter(uniffiOutReturn)

        try {
            writeReturn(action())
        } catch (e: Exception) {
            val trace = try {
                e.stackTraceToString()
            } catch (t: Throwable) {
                ""
            }
            // If decoding, the delegate or encoding throws an Exception, the out-buffer may stay
            // unset, and the status carries code 2 with the stack trace.
            uniffiCallStatus.code = 2
            // Hand the stack trace back to Rust in the error buffer.
            val encoded = FfiConverterString.toUtf8(trace)
            val errorBuffer = RustBuffer.alloc(encoded.limit().toULong())
            errorBuffer.asByteBuffer()!!.put(encoded)
            uniffiCallStatus.error_buf = errorBuffer
        }
    }
}
