/*
 * Reports success to a foreign future: ignores the Unit value, wraps a fresh default call status
 * in a void result, calls write() on it, and passes it with the handle to completer.
 */
package io.livekit.ffi

import uniffi.livekit_datatrack.UniffiForeignFutureResultVoid

import uniffi.livekit_datatrack.UniffiRustCallStatus

internal class ForeignFutureSuccessCallback(
    private val completer: UniffiForeignFutureCompleteVoid,
    private val handle: Long,
) : (Unit) -> Unit {
    override fun invoke(value: Unit) {
        val uniffiByValue =
            UniffiForeignFutureResultVoid.UniffiByValue(
                UniffiRustCallStatus.ByValue(),
            )
        uniffiByValue.write()
        completer.callback(handle, uniffiByValue)
    }
}
