package io.livekit.ffi;

import kotlin.ULong;
import kotlin.Unit;

import unnamed.ComposeNodeHelpers;
import unnamed.InternalErrors;

public final class RustBufferUtil {
    /**
     * Allocates a native buffer of size bytes. A native error is raised through
     * UnexpectedErrorHandler before the data pointer is checked.
     */
    public static RustBuffer.ByValue alloc(long size) {
        UniffiRustCallStatus status = new UniffiRustCallStatus();
        RustBuffer.ByValue allocated = UniffiLib.INSTANCE.ffi_livekit_ffi_rustbuffer_alloc(size, status);
        UniffiCallHelpers.checkCallStatus(UnexpectedErrorHandler.INSTANCE, status);
        if (allocated.data != null) {
            return allocated;
        }
        // A null data pointer is treated as fatal, and the message reports the requested size.
        InternalErrors.fail(ComposeNodeHelpers.concatAll("RustBuffer.alloc() returned null data pointer (size=", ULong.toString_impl(size), ")"));
        return null;
    }

    public static void free(RustBuffer.ByValue bufferWrapper) {
        bufferWrapper.getClass();
        UniffiRustCallStatus status = new UniffiRustCallStatus();
        UniffiLib.INSTANCE.ffi_livekit_ffi_rustbuffer_free(bufferWrapper, status);
        Unit unit = Unit.INSTANCE;
        UniffiCallHelpers.checkCallStatus(UnexpectedErrorHandler.INSTANCE, status);
    }
}
