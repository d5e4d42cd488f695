package uniffi.livekit_net

// Completes a Rust future whose result is a RustBuffer.
object RustFutureCompleteRustBufferFnAlt : (Long, UniffiRustCallStatus) -> RustBuffer.ByValue {
    /**
     * The status argument is filled by the native side and decides whether the buffer is usable.
     */
    override fun invoke(future: Long, status: UniffiRustCallStatus): RustBuffer.ByValue {
        return UniffiLib.ffi_livekit_net_rust_future_complete_rust_buffer(future, status)
    }
}
