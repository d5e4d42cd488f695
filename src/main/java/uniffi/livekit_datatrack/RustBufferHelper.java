/*
 * Allocates and frees Rust-owned byte buffers through the native library. Both checks a failed
 * call through UnexpectedCallErrorHandler.
 */
package uniffi.livekit_datatrack;

import uniffi.livekit_common.RustBuffer;



public final class RustBufferHelper {
    public static RustBuffer.ByValue allocRustBuffer(long j) {
        UniffiRustCallStatus uniffiRustCallStatus = new UniffiRustCallStatus();
        RustBuffer.ByValue byValueFfi_livekit_datatrack_rustbuffer_alloc = UniffiLib.INSTANCE.ffi_livekit_datatrack_rustbuffer_alloc(j, uniffiRustCallStatus);
        // Status is checked before the pointer, so a Rust error surfaces as that error rather than
        // as a null pointer.
        RustCallUtils.checkCallStatus(UnexpectedCallErrorHandler.instance, uniffiRustCallStatus);
        if (byValueFfi_livekit_datatrack_rustbuffer_alloc.data != null) {
            return byValueFfi_livekit_datatrack_rustbuffer_alloc;
        }
        // The size is printed unsigned because the native side takes it as an unsigned count.
        throw new IllegalStateException("RustBuffer.alloc() returned null data pointer (size=" + Long.toUnsignedString(j) + ")");
    }

    /**
     * Must receive a buffer Rust allocated; passing the same buffer twice would free it twice.
     */
    public static void freeRustBuffer(RustBuffer.ByValue byValue) {
        byValue.getClass();
        UniffiRustCallStatus uniffiRustCallStatus = new UniffiRustCallStatus();
        UniffiLib.INSTANCE.ffi_livekit_datatrack_rustbuffer_free(byValue, uniffiRustCallStatus);
        RustCallUtils.checkCallStatus(UnexpectedCallErrorHandler.instance, uniffiRustCallStatus);
    }
}
