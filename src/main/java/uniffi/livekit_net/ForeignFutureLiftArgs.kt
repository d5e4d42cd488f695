package uniffi.livekit_net

import unnamed.RequestResult

class ForeignFutureLiftArgs(
    private val argBuffer: RustBuffer.ByValue,
    private val stringBuffer: RustBuffer.ByValue,
    private val listBuffer: RustBuffer.ByValue,
    private val bytesBuffer: RustBuffer.ByValue,
) {
    /**
     * Buffers are lifted in parameter order: method, string, list, then bytes. Only stringBuffer
     * is freed explicitly, and it is freed even if reading it throws.
     */
    suspend operator fun invoke(): RequestResult {
        RequestMethodConverter.lift(argBuffer)
        // Lift the string argument, always freeing its buffer.
        try {
            val bytes = ByteArray(stringBuffer.len.toInt())
            stringBuffer.asByteBuffer()!!.get(bytes)
            String(bytes, Charsets.UTF_8)
        } finally {
            RustBuffer.free(stringBuffer)
        }
        ListConverter.lift(listBuffer)
        ByteArrayConverter.lift(bytesBuffer)
        // The call target is null here, so the call always fails.
        throw NullPointerException()
    }
}
