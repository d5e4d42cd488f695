/*
 * Forwards Rust's text-stream-opened notification, with a reader handle and an identity buffer, to
 * the registered delegate synchronously; nothing is written to uniffiOutReturn because the result
 * is Unit, and a failure sets code 2 plus a UTF-8 stack trace.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Pointer

import java.nio.charset.CodingErrorAction

import kotlin.text.Charsets


internal object `uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$onTextStreamOpened` : UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod1 {
    @Throws(InternalException::class)
    override fun callback(
        `uniffiHandle`: Long,
        `reader`: Long,
        `identity`: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        val uniffiObj = IncomingDataStreamManagerDelegateConverter.handleMap.get(uniffiHandle) as IncomingDataStreamManagerDelegate
        val makeCall = StringDeliveryWithHandle(uniffiObj, `reader`, `identity`)
        // Accepts the Unit result and does nothing, so a successful call leaves the call status
        // untouched.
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
            val errorBuf = RustBuffer.alloc(encoded.limit().toULong())
            errorBuf.asByteBuffer()!!.put(encoded)
            // The allocated buffer is handed to Rust through the status, and Kotlin does not free
            // it here.
            uniffiCallStatus.error_buf = errorBuf
        }
    }
}
