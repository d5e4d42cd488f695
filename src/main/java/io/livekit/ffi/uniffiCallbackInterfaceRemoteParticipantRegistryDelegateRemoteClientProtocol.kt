/*
 * Rust calls this for a remote participant's client protocol number. RemoteClientProtocolCall
 * decodes and frees the identity and asks the delegate, and RemoteClientProtocolResultSetter
 * stores the Int through the IntByReference.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.ptr.IntByReference
import java.nio.charset.CodingErrorAction

public object `uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$remoteClientProtocol` :
    UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod0 {
    @Throws(InternalException::class)
    override fun callback(
        uniffiHandle: Long,
        identity: RustBuffer.ByValue,
        uniffiOutReturn: IntByReference,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        val delegate = RemoteParticipantRegistryDelegateConverter.handleMap.get(uniffiHandle) as RemoteParticipantRegistryDelegate
        val action = RemoteClientProtocolCall(delegate, identity)
        // The setter writes only after action() returns, so a failed call leaves the out reference
        // unchanged.
        val writeReturn = RemoteClientProtocolResultSetter(uniffiOutReturn)

        try {
            writeReturn(action())
        } catch (e: Exception) {
            val trace = try {
                e.stackTraceToString()
            } catch (t: Throwable) {
                ""
            }
            // An Exception sets code 2 and places the stack trace, or an empty string if that
            // failed, in a newly allocated error buffer.
            uniffiCallStatus.code = 2
            // Hand the stack trace back to Rust in the error buffer.
            val encoded = FfiConverterString.toUtf8(trace)
            val errorBuffer = RustBuffer.alloc(encoded.limit().toULong())
            errorBuffer.asByteBuffer()!!.put(encoded)
            uniffiCallStatus.error_buf = errorBuffer
        }
    }
}
