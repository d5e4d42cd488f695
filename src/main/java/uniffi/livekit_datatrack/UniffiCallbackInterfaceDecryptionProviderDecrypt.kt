/*
 * Runs a native request to decrypt through the Kotlin decryption provider registered under a
 * handle, then reports the outcome through the out-parameters. The payload and sender identity are
 * lifted from Rust buffers, the provider's returned bytes are lowered into uniffiOutReturn, and
 * failures go into uniffiCallStatus. A DecryptionException becomes code 1 with the lowered error,
 * and any other exception becomes code 2 with a UTF-8 stack trace.
 */
package uniffi.livekit_datatrack

import uniffi.livekit_common.RustBuffer

import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction

internal object UniffiCallbackInterfaceDecryptionProviderDecrypt: UniffiCallbackInterfaceDecryptionProviderMethod0 {
    override fun callback(
        `uniffiHandle`: Long,
        `payload`: RustBuffer.ByValue,
        `senderIdentity`: RustBuffer.ByValue,
        `uniffiOutReturn`: uniffi.livekit_common.RustBuffer,
        uniffiCallStatus: UniffiRustCallStatus,
    ) {
        // The lookup sits outside the try, so an unknown handle throws InternalException to the
        // caller instead of being reported as a status code.
        val uniffiObj =
            DecryptionProviderConverter.handleMap.map.get(uniffiHandle)
            ?: throw InternalException("UniffiHandleMap.get: Invalid handle")
        fun makeCall() : ByteArray {
            val liftedPayload = FfiCodec.lift(EncryptedPayloadConverter.instance, `payload`) as EncryptedPayload
            // The sender identity is a UTF-8 string buffer, freed once it has been read
            val liftedSenderIdentity = try {
                val bytes = ByteArray(`senderIdentity`.len.toInt())
                `senderIdentity`.asByteBuffer()!!.get(bytes)
                String(bytes, Charsets.UTF_8)
            } finally {
                RustBuffer.free(`senderIdentity`)
            }
            return uniffiObj.`decrypt`(liftedPayload, liftedSenderIdentity)
        }

        fun makeCallAndHandleReturn(): Unit {
            val uniffiResult = makeCall()
            uniffiOutReturn.setValue(FfiCodec.lower(FfiConverterByteArray, uniffiResult))
        }

        try {
            makeCallAndHandleReturn()
        } catch (e: Exception) {
            if (e is DecryptionException) {
                uniffiCallStatus.code = 1
                uniffiCallStatus.error_buf = FfiCodec.lower(DecryptionErrorConverter.instance, e)
            } else {
                // Any other exception is reported as a panic carrying its stack trace
                val message = try {
                    // If building the stack trace itself throws, an empty message is sent, so the
                    // panic status is still set.
                    e.stackTraceToString()
                } catch (_: Throwable) {
                    ""
                }
                uniffiCallStatus.code = 2
                val encoded = Charsets.UTF_8.newEncoder().run {
                    onMalformedInput(CodingErrorAction.REPORT)
                    encode(CharBuffer.wrap(message))
                }
                // The buffer is sized to the encoded byte count, so a 100-byte trace allocates
                // exactly 100 bytes before the bytes are copied in.
                val errorBuf = RustBuffer.alloc(encoded.limit().toULong())
                errorBuf.asByteBuffer()!!.put(encoded)
                uniffiCallStatus.error_buf = errorBuf
            }
        }
    }
}
