/*
 * Completes a void foreign future as a success. The Unit argument is ignored, and a freshly
 * constructed call status is written out before the callback.
 */
package uniffi.livekit_net

class VoidSuccessCompletion(val completer: UniffiForeignFutureCompleteVoid, val callbackData: Long) :
    Function1<Unit, Unit> {
    override operator fun invoke(unit: Unit) {
        val uniffiResult = UniffiForeignFutureResultVoid.UniffiByValue(
            UniffiRustCallStatus.ByValue(),
        )
        uniffiResult.write()
        completer.callback(callbackData, uniffiResult)
    }
}
