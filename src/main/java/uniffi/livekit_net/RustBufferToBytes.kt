package uniffi.livekit_net

// Lifts a byte array out of a RustBuffer.
object RustBufferToBytes : (RustBuffer.ByValue) -> ByteArray {
    /**
     * Delegates entirely to ByteArrayConverter and adds no handling of its own.
     */
    override fun invoke(value: RustBuffer.ByValue): ByteArray =
        ByteArrayConverter.INSTANCE.lift(value) as ByteArray
}
