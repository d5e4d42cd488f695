/*
 * Completes a Rust future by handle through UniffiLib, filling the passed call status.
 */
package io.livekit.ffi

import uniffi.livekit_datatrack.UniffiRustCallStatus

internal object RustBufferFutureCompleter : (Long, UniffiRustCallStatus) -> Any? {
    override fun invoke(
        p1: Long,
        p2: UniffiRustCallStatus,
    ): Any? = UniffiLib.ffi_livekit_ffi_rust_future_complete_rust_buffer(p1, p2)
}
