/*
 * Lifts the URL and header buffers for a WebSocket connect, then suspends on the client's connect
 * call and returns the resulting connection record.
 */
package uniffi.livekit_net


class ForeignFutureLiftBytes(
    private val client: WsClient,
    private val stringBuffer: RustBuffer.ByValue,
    private val listBuffer: RustBuffer.ByValue,
    private val handle: Long
) {
    suspend operator fun invoke(): WsConnectionRecord {
        // Lift the string argument, always freeing its buffer.
        val url = try {
            val bytes = ByteArray(stringBuffer.len.toInt())
            stringBuffer.asByteBuffer()!!.get(bytes)
            String(bytes, Charsets.UTF_8)
        } finally {
            RustBuffer.free(stringBuffer)
        }
        val headers = StringPairListConverter.INSTANCE.lift(listBuffer) as List<Header>
        // The handle value is passed through as the timeout in milliseconds; 5000 stays 5000,
        // while a negative value wraps to a very large unsigned number.
        val timeoutMs = handle.toULong()
        return client.connect(url, headers, timeoutMs)
    }
}
