package io.livekit.ffi

import uniffi.livekit_common.RustBuffer

import unnamed.ListReceiver

internal class ListLiftCoroutine(
    private val delegate: ListReceiver,
    private val buffer: RustBuffer.ByValue,
) {
    /**
     * Lifts the buffer and passes the lifted value straight to the delegate's receive.
     */
    suspend fun run() {
        delegate.receive(l.a(o, buffer))
    }
}
