package uniffi.livekit_net

import unnamed.Request

/**
 * Lifts a Request from a foreign RustBuffer using RequestConverter.
 */
internal object RustBufferLifter : Function1<RustBuffer.ByValue, Request> {
    override fun invoke(rustBuffer: RustBuffer.ByValue): Request = ConverterHelper.lift(RequestConverter, rustBuffer)
}
