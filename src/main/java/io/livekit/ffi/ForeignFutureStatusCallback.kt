/*
 * Reports an error to a foreign future: wraps the given call status in a void result and passes
 * it, with the stored handle, to completer.callback.
 */
package io.livekit.ffi

import uniffi.livekit_datatrack.UniffiForeignFutureResultVoid

import uniffi.livekit_datatrack.UniffiRustCallStatus

internal class ForeignFutureStatusCallback(
    private val completer: UniffiForeignFutureCompleteVoid,
    private val handle: Long,
) : (UniffiRustCallStatus.ByValue) -> Unit {
    override fun invoke(value: UniffiRustCallStatus.ByValue) {
        val uniffiByValue = UniffiForeignFutureResultVoid.UniffiByValue(value)
        completer.callback(handle, uniffiByValue)
    }
}
