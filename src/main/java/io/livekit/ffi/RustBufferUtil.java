/*
 * Allocates and frees native RustBuffers through UniffiLib, turning a failed call status into an
 * exception via UnexpectedCallErrorHandler.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;
import uniffi.livekit_datatrack.UniffiRustCallStatus;

import kotlin.Unit;


public final class RustBufferUtil {
    public static RustBuffer.ByValue alloc(long size) {
        UniffiRustCallStatus status = new UniffiRustCallStatus();
        RustBuffer.ByValue allocated = UniffiLib.INSTANCE.ffi_livekit_ffi_rustbuffer_alloc(size, status);
        UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status);
        // A successful status alone is not accepted: a null data pointer is rejected, so callers
        // never get a buffer with no memory behind it.
        if (allocated.data != null) {
            return allocated;
        }
        // The size is printed as unsigned so a value with the top bit set does not show as
        // negative.
        throw new IllegalStateException("RustBuffer.alloc() returned null data pointer (size=" + Long.toUnsignedString(size) + ")");
    }

    public static void free(RustBuffer.ByValue bufferWrapper) {
        bufferWrapper.getClass();
        UniffiRustCallStatus status = new UniffiRustCallStatus();
        UniffiLib.INSTANCE.ffi_livekit_ffi_rustbuffer_free(bufferWrapper, status);
        Unit unit = Unit.INSTANCE;
        UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status);
    }
}
