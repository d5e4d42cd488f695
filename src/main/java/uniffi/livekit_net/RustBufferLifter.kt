package uniffi.livekit_net


/**
 * Lifts an HttpResponse from a foreign RustBuffer using RequestConverter.
 */
internal object RustBufferLifter : Function1<RustBuffer.ByValue, HttpResponse> {
    override fun invoke(rustBuffer: RustBuffer.ByValue): HttpResponse = RequestConverter.INSTANCE.lift(rustBuffer) as HttpResponse
}
