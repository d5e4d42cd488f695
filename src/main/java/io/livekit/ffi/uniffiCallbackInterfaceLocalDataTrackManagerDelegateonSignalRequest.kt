/*
 * Passes a signal request from Rust to the local data track delegate as a ByteArray and returns no
 * value, reporting any Exception through the call status.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Pointer

import java.nio.charset.CodingErrorAction

import kotlin.text.Charsets


internal object `uniffiCallbackInterfaceLocalDataTrackManagerDelegate$onSignalRequest` : UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod0 {
    @Throws(InternalException::class)
    override fun callback(
        `uniffiHandle`: Long,
        `request`: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        val uniffiObj = LocalDataTrackManagerDelegateConverter.handleMap.get(uniffiHandle) as LocalDataTrackManagerDelegate
        // The request buffer is read with plain lift, not liftAndFree as the packets callbacks
        // use; as there, decoding runs within makeCall, so its failures reach the catch.
        val makeCall = { -> uniffiObj.onSignalRequest(ByteArrayConverter.INSTANCE.lift(`request`) as ByteArray) }
        val writeReturn = { _: Unit -> }
        try {
            writeReturn(makeCall())
        } catch (e: Exception) {
            val stackTrace = try {
                e.stackTraceToString()
            } catch (ignored: Throwable) {
                ""
            }
            // Report the exception to Rust as an unexpected error carrying the stack trace
            uniffiCallStatus.code = 2
            val encoded = FfiConverterString.toUtf8(stackTrace)
            // The capacity equals encoded.limit(), so the put fills the buffer exactly.
            val errorBuf = RustBuffer.alloc(encoded.limit().toULong())
            errorBuf.asByteBuffer()!!.put(encoded)
            uniffiCallStatus.error_buf = errorBuf
        }
    }
}
