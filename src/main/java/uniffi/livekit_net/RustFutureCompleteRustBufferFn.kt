package uniffi.livekit_net

// Completes a Rust future whose result is a RustBuffer.
object RustFutureCompleteRustBufferFn : (Long, UniffiRustCallStatus) -> RustBuffer.ByValue {
    /**
     * The native call writes into status; the returned buffer matters only when status reports
     * success.
     */
    override fun invoke(future: Long, status: UniffiRustCallStatus): RustBuffer.ByValue {
        return UniffiLib.ffi_livekit_net_rust_future_complete_rust_buffer(future, status)
    }
}
