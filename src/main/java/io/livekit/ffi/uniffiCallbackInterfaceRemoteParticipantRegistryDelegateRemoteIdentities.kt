package io.livekit.ffi

import java.nio.charset.CodingErrorAction
import unnamed.InvalidHandleException
import unnamed.MultiCaseLambda
import unnamed.StringEncoder

public object `uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$remoteIdentities` :
    UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod2 {
    @Throws(InvalidHandleException::class)
    override fun callback(
        uniffiHandle: Long,
        uniffiOutReturn: RustBuffer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        // The handle lookup sits outside the try, so its exception propagates instead of being
        // reported as status code 2.
        val delegate = RemoteParticipantRegistryHandleMap.handleMap.get(uniffiHandle)
        MultiCaseLambda(delegate, 12)
        val writeReturn = RemoteIdentitiesResultSetter(uniffiOutReturn)

        try {
            // There is no argument to decode here, so the delegate is called directly inside the
            // try.
            writeReturn(delegate.remoteIdentities())
        } catch (e: Exception) {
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
