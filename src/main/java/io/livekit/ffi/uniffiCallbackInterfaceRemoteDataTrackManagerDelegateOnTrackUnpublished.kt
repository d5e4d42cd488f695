package io.livekit.ffi

import com.sun.jna.Pointer
import java.nio.charset.CodingErrorAction
import unnamed.InvalidHandleException
import unnamed.StringEncoder

public object `uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$onTrackUnpublished` :
    UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod2 {
    @Throws(InvalidHandleException::class)
    override fun callback(
        uniffiHandle: Long,
        sid: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        val delegate = RemoteDataTrackManagerHandleMap.handleMap.get(uniffiHandle)
        // Only built here; it runs inside the try below, so failures while invoking it come back
        // through uniffiCallStatus rather than being thrown.
        val action = StringDeliveryThunk(delegate, sid)
        val writeReturn = UnitConsumerFive

        try {
            writeReturn(action())
        } catch (e: Exception) {
            val trace = try {
                e.stackTraceToString()
            } catch (t: Throwable) {
                ""
            }
            // Code 2 is always paired with an error_buf holding the UTF-8 trace text, which may be
            // empty.
            uniffiCallStatus.code = 2
            // Hand the stack trace back to Rust in the error buffer.
            val encoded = StringEncoder.encode(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, trace)
            val errorBuffer = RustBuffer.alloc(encoded.limit().toULong())
            errorBuffer.asByteBuffer()!!.put(encoded)
            uniffiCallStatus.error_buf = errorBuffer
        }
    }
}
