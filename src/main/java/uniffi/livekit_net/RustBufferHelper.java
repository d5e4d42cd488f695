/*
 * Allocates and frees native buffers through UniffiLib. Each call status is passed to
 * UniffiCallHelpers.checkCallStatus with UnexpectedCallErrorHandler before the result is used.
 */
package uniffi.livekit_net;

import kotlin.ULong;
import kotlin.Unit;


public final class RustBufferHelper {
    public static RustBuffer.ByValue allocRustBuffer(long j) {
        UniffiRustCallStatus status = new UniffiRustCallStatus();
        RustBuffer.ByValue ffi_livekit_net_rustbuffer_alloc = UniffiLib.INSTANCE.ffi_livekit_net_rustbuffer_alloc(j, status);
        UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status);
        // A buffer with a null data pointer is rejected after the status check. The requested size
        // is printed with Long.toUnsignedString, so it is shown as an unsigned count.
        if (ffi_livekit_net_rustbuffer_alloc.data != null) {
            return ffi_livekit_net_rustbuffer_alloc;
        }
        throw new IllegalStateException("RustBuffer.alloc() returned null data pointer (size=" + Long.toUnsignedString(j) + ")");
    }

    public static void freeRustBuffer(RustBuffer.ByValue byValue) {
        byValue.getClass();
        UniffiRustCallStatus status = new UniffiRustCallStatus();
        UniffiLib.INSTANCE.ffi_livekit_net_rustbuffer_free(byValue, status);
        Unit unit = Unit.INSTANCE;
        UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status);
    }
}
