/*
 * Routes native calls for an encryption provider callback interface to Kotlin objects kept in a
 * shared handle map. The vtable bundles the free, clone and encrypt callbacks. Encrypt looks up
 * the object by handle, lifts the payload to a ByteArray, calls encrypt, and lowers the result
 * into the out-return buffer, reporting failures through the call status. Clone registers the same
 * object under a new handle, and free removes a handle.
 */
package uniffi.livekit_datatrack

import uniffi.livekit_common.RustBuffer

import java.nio.charset.CodingErrorAction

internal object uniffiCallbackInterfaceEncryptionProvider {
    /**
     * The vtable is handed to native code as one by-value struct, so the argument order decides
     * which callback fills each slot.
     */
    internal val vtable = UniffiVTableCallbackInterfaceEncryptionProvider.UniffiByValue(`uniffiFree`, `uniffiClone`, `encrypt`)

    internal object `encrypt`: UniffiCallbackInterfaceEncryptionProviderMethod0 {
        override fun callback(`uniffiHandle`: Long,`payload`: uniffi.livekit_common.RustBuffer.ByValue,`uniffiOutReturn`: RustBuffer,uniffiCallStatus: UniffiRustCallStatus,
        ) {
            // An unknown or already freed handle throws InternalException here, outside the try,
            // so it is never turned into a call status code.
            val uniffiObj = HandleMapConverter.handleMap.map[`uniffiHandle`]
                ?: throw InternalException("UniffiHandleMap.get: Invalid handle")
            val makeCall = { ->
                uniffiObj.`encrypt`(FfiCodec.lift(FfiConverterByteArray, `payload`) as ByteArray)
            }

            val writeReturn = { value: EncryptedPayload -> uniffiOutReturn.setValue(FfiCodec.lower(EncryptedPayloadConverter.instance, value)) }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // EncryptionException sets code 1 with the serialized error; any other exception sets code 2
                // with its stack trace.
                if (e is EncryptionException) {
                    uniffiCallStatus.code = 1
                    uniffiCallStatus.error_buf = FfiCodec.lower(ProviderErrorConverter.instance, e)
                } else {
                    // Unexpected error: pass the stack trace back as a UTF-8 string
                    var stackTrace = ""
                    try {
                        stackTrace = e.stackTraceToString()
                    } catch (ignored: Throwable) {
                    }
                    uniffiCallStatus.code = 2
                    val encoded = FfiConverterString.toUtf8(stackTrace)
                    // The buffer is sized from the encoded byte count (limit), not the character
                    // count, so multi-byte characters fit.
                    val errorBuf = RustBuffer.alloc(encoded.limit().toULong())
                    errorBuf.asByteBuffer()!!.put(encoded)
                    uniffiCallStatus.error_buf = errorBuf
                }
            }
        }
    }

    internal object `uniffiFree`: UniffiCallbackInterfaceFree {
        override fun callback(`handle`: Long,) {
            // After removal, looking up this handle fails with InternalException.
            HandleMapConverter.handleMap.remove(`handle`)
        }
    }

    internal object `uniffiClone`: UniffiCallbackInterfaceClone {
        override fun callback(`handle`: Long): Long {
            val handleMap = HandleMapConverter.handleMap
            val obj = handleMap.map[`handle`]
                ?: throw InternalException("UniffiHandleMap.clone: Invalid handle")
            // Both handles then point at the same object, and each one stays valid until free
            // removes it.
            return handleMap.insert(obj)
        }
    }
}
