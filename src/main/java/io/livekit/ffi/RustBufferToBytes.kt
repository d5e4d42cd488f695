package io.livekit.ffi

/**
 * Decodes through the optional converter, so the result may be null.
 */
internal object RustBufferToBytes : (RustBuffer.ByValue) -> ByteArray? {
    override fun invoke(value: RustBuffer.ByValue): ByteArray? = FfiCodec.lift(OptionalByteArrayConverter, value)
}
