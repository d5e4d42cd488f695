/*
 * Completes a void foreign future by wrapping the given call status, whether success or error, in
 * its result struct.
 */
package uniffi.livekit_net

class VoidCompletion(val completer: UniffiForeignFutureCompleteVoid, val callbackData: Long) :
    Function1<UniffiRustCallStatus.ByValue, Unit> {
    override fun invoke(callStatus: UniffiRustCallStatus.ByValue) = completer.callback(callbackData, UniffiForeignFutureResultVoid.UniffiByValue(callStatus))
}
