/*
 * Completes a foreign future with a nullable byte array: the value is lowered into a RustBuffer
 * and written out with a freshly constructed call status before the callback receives it.
 */
package uniffi.livekit_net

class ByteArrayCompletion(val completer: UniffiForeignFutureCompleteRustBuffer, val callbackData: Long) :
    Function1<ByteArray?, Unit> {
    override fun invoke(returnValue: ByteArray?) {
        val uniffiOutReturn = UniffiForeignFutureResultRustBuffer.UniffiByValue(
            NullableByteArrayConverter.INSTANCE.lower(returnValue),
            UniffiRustCallStatus.ByValue(),
        )
        uniffiOutReturn.write()
        completer.callback(callbackData, uniffiOutReturn)
    }
}
