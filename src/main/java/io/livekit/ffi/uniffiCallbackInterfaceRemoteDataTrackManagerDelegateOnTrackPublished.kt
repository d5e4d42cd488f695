/*
 * Rust calls this when a remote data track is published. It resolves the delegate from its handle
 * and calls onTrackPublished with a RemoteDataTrack wrapping the raw track handle.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Pointer
import java.nio.charset.CodingErrorAction

public object `uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$onTrackPublished` :
    UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod1 {
    @Throws(InternalException::class)
    override fun callback(
        uniffiHandle: Long,
        track: Long,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        val delegate = RemoteDataTrackManagerDelegateConverter.handleMap.get(uniffiHandle) as RemoteDataTrackManagerDelegate
        // The RemoteDataTrack is built inside the lambda, so it is created only when action runs
        // within the try, and an exception from its constructor is reported.
        val action = { delegate.onTrackPublished(RemoteDataTrack(track)) }
        val writeReturn = UnitConsumerOne

        try {
            writeReturn(action())
        } catch (e: Exception) {
            val trace = try {
                e.stackTraceToString()
            } catch (t: Throwable) {
                ""
            }
            // On an Exception the status code becomes 2 and the stack trace text is copied into a
            // Rust-allocated error buffer.
            uniffiCallStatus.code = 2
            // Hand the stack trace back to Rust in the error buffer.
            val encoded = FfiConverterString.toUtf8(trace)
            val errorBuffer = RustBuffer.alloc(encoded.limit().toULong())
            errorBuffer.asByteBuffer()!!.put(encoded)
            uniffiCallStatus.error_buf = errorBuffer
        }
    }
}
