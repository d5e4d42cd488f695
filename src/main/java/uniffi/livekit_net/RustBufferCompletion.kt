/*
 * Reports a call status to a RustBuffer future callback, pairing it with a default-constructed
 * RustBuffer as the value.
 */
package uniffi.livekit_net

class RustBufferCompletion(val completer: UniffiForeignFutureCompleteRustBuffer, val callbackData: Long) :
    Function1<UniffiRustCallStatus.ByValue, Unit> {
    override fun invoke(callStatus: UniffiRustCallStatus.ByValue) = completer.callback(callbackData, UniffiForeignFutureResultRustBuffer.UniffiByValue(RustBuffer.ByValue(), callStatus))

}
