/*
 * Forwards a future handle and a call status to the native buffer-completing call on UniffiLib and
 * returns its result untouched.
 */
package io.livekit.ffi

import uniffi.livekit_datatrack.UniffiRustCallStatus

internal object FutureCompleteRustBufferLambda : (Long, UniffiRustCallStatus) -> Any? {
    override fun invoke(longValue: Long, status: UniffiRustCallStatus): Any? {
        return UniffiLib.ffi_livekit_ffi_rust_future_complete_rust_buffer(longValue, status)
    }
}
