/*
 * Rust calls this to deliver a signal request to a RemoteDataTrackManagerDelegate. It looks the
 * delegate up by handle, runs ByteArrayDeliveryThunk on the request buffer, and discards the Unit
 * result through UnitConsumerOne.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Pointer
import java.nio.charset.CodingErrorAction

public object `uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$onSignalRequest` :
    UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod0 {
    @Throws(InternalException::class)
    override fun callback(
        uniffiHandle: Long,
        request: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        // The lookup and cast sit outside the try, so anything they throw is not reported through
        // the call status.
        val delegate = RemoteDataTrackManagerDelegateConverter.handleMap.get(uniffiHandle) as RemoteDataTrackManagerDelegate
        val action = ByteArrayDeliveryThunk(delegate, request)
        val writeReturn = UnitConsumerOne

        try {
            writeReturn(action())
        } catch (e: Exception) {
            val trace = try {
                e.stackTraceToString()
            } catch (t: Throwable) {
                ""
            }
            // Only Exception is caught; the status gets code 2 and a newly allocated error buffer
            // holding the stack trace, or an empty string if building it threw.
            uniffiCallStatus.code = 2
            // Hand the stack trace back to Rust in the error buffer.
            val encoded = FfiConverterString.toUtf8(trace)
            val errorBuffer = RustBuffer.alloc(encoded.limit().toULong())
            errorBuffer.asByteBuffer()!!.put(encoded)
            uniffiCallStatus.error_buf = errorBuffer
        }
    }
}
