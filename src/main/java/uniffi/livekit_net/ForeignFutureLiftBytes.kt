package uniffi.livekit_net

import unnamed.ConnectResult

class ForeignFutureLiftBytes(
    private val stringBuffer: RustBuffer.ByValue,
    private val listBuffer: RustBuffer.ByValue,
    private val handle: Long
) {
    /**
     * stringBuffer is freed even if reading or decoding it throws. The list is lifted only after
     * that.
     */
    suspend operator fun invoke(): ConnectResult {
        // Lift the string argument, always freeing its buffer.
        try {
            val bytes = ByteArray(stringBuffer.len.toInt())
            stringBuffer.asByteBuffer()!!.get(bytes)
            String(bytes, Charsets.UTF_8)
        } finally {
            RustBuffer.free(stringBuffer)
        }
        ListConverter.lift(listBuffer)
        // Reinterprets the signed handle as unsigned; the bit pattern is unchanged.
        handle.toULong()
        // The call target is null here, so the call always fails.
        throw NullPointerException()
    }
}
