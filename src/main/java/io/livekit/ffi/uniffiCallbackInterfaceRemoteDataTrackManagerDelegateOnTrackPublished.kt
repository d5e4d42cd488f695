package io.livekit.ffi

import com.sun.jna.Pointer
import java.nio.charset.CodingErrorAction
import unnamed.InvalidHandleException
import unnamed.MultiActionLambda
import unnamed.StringEncoder
import unnamed.SwitchableLongAction

public object `uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$onTrackPublished` :
    UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod1 {
    @Throws(InvalidHandleException::class)
    override fun callback(
        uniffiHandle: Long,
        track: Long,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        val delegate = RemoteDataTrackManagerHandleMap.handleMap.get(uniffiHandle)
        val action = SwitchableLongAction(1, track, delegate)
        val writeReturn = MultiActionLambda.unitOtherAction

        // Any Exception from the delegate or from writeReturn is reported to Rust as status code 2
        // with the trace as its message; Errors are not caught.
        try {
            writeReturn(action())
        } catch (e: Exception) {
            // If formatting the trace fails, an empty message still carries the error status.
            val trace = try {
                e.stackTraceToString()
            } catch (t: Throwable) {
                ""
            }
            uniffiCallStatus.code = 2
            // Hand the stack trace back to Rust in the error buffer.
            val encoded = StringEncoder.encode(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, trace)
            val errorBuffer = RustBuffer.alloc(encoded.limit().toULong())
            errorBuffer.asByteBuffer()!!.put(encoded)
            uniffiCallStatus.error_buf = errorBuffer
        }
    }
}
