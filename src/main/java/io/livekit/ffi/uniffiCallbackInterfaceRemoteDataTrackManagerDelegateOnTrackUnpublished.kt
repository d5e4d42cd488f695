/*
 * Rust calls this when a remote data track is unpublished. It finds the delegate for the handle
 * and uses StringDeliveryThunk to pass it the track sid.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Pointer
import java.nio.charset.CodingErrorAction

public object `uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$onTrackUnpublished` :
    UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod2 {
    @Throws(InternalException::class)
    override fun callback(
        uniffiHandle: Long,
        sid: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        val delegate = RemoteDataTrackManagerDelegateConverter.handleMap.get(uniffiHandle) as RemoteDataTrackManagerDelegate
        // The thunk takes the sid buffer, so decoding it happens inside the try below.
        val action = StringDeliveryThunk(delegate, sid)
        val writeReturn = UnitConsumerOne

        try {
            writeReturn(action())
        } catch (e: Exception) {
            val trace = try {
                e.stackTraceToString()
            } catch (t: Throwable) {
                ""
            }
            // Failures are reported as code 2, with the stack trace in a Rust-allocated error
            // buffer.
            uniffiCallStatus.code = 2
            // Hand the stack trace back to Rust in the error buffer.
            val encoded = FfiConverterString.toUtf8(trace)
            val errorBuffer = RustBuffer.alloc(encoded.limit().toULong())
            errorBuffer.asByteBuffer()!!.put(encoded)
            uniffiCallStatus.error_buf = errorBuffer
        }
    }
}
