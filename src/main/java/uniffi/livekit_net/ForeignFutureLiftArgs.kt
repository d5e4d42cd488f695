/*
 * Lifts the four native argument buffers of an HTTP request into the method, URL, headers and
 * body, then suspends on the client's request call and returns its response.
 */
package uniffi.livekit_net


class ForeignFutureLiftArgs(
    private val client: HttpClient,
    private val argBuffer: RustBuffer.ByValue,
    private val stringBuffer: RustBuffer.ByValue,
    private val listBuffer: RustBuffer.ByValue,
    private val bytesBuffer: RustBuffer.ByValue,
) {
    suspend operator fun invoke(): HttpResponse {
        val method = EnumConverter.INSTANCE.lift(argBuffer) as HttpMethod
        // Lift the string argument, always freeing its buffer.
        val url = try {
            // The array is sized from the buffer's length, so a 5-byte buffer gives a 5-element
            // array that the get fills completely.
            val bytes = ByteArray(stringBuffer.len.toInt())
            stringBuffer.asByteBuffer()!!.get(bytes)
            String(bytes, Charsets.UTF_8)
        } finally {
            RustBuffer.free(stringBuffer)
        }
        val headers = StringPairListConverter.INSTANCE.lift(listBuffer) as List<Header>
        val body = ByteArrayConverter.INSTANCE.lift(bytesBuffer) as ByteArray
        return client.request(method, url, headers, body)
    }
}
