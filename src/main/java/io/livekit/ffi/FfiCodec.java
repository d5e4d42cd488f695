/*
 * Moves values across the library boundary as buffers. lower allocates a buffer sized by the
 * converter's sizeOf, writes the value into it and records the written length. liftAndFree reads a
 * value back and always frees the buffer, even when reading throws.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class FfiCodec {
    public static Object liftAndFree(FfiConverter ffiConverter, RustBuffer.ByValue byValue) {
        ByteBuffer asByteBuffer = byValue.asByteBuffer();
        Object read;
        try {
            read = ffiConverter.read(asByteBuffer);
            // A read that stops short means writer and reader disagree on the layout, so leftover
            // bytes are an error.
            if (asByteBuffer.hasRemaining()) {
                throw new RuntimeException("junk remaining in buffer after lifting, something is very wrong!!");
            }
        } finally {
            RustBufferUtil.free(byValue);
        }
        return read;
    }

    public static Object lift(FfiConverter ffiConverter, RustBuffer.ByValue byValue) {
        return ffiConverter.lift(byValue);
    }

    public static RustBuffer.ByValue lower(FfiConverter ffiConverter, Object obj) {
        RustBuffer.ByValue alloc = RustBufferUtil.alloc(ffiConverter.sizeOf(obj));
        try {
            Pointer pointer = alloc.data;
            ByteBuffer byteBuffer = pointer.getByteBuffer(0L, alloc.capacity);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            ffiConverter.write(obj, byteBuffer);
            // len is the count of bytes actually written. It can be below capacity because sizeOf
            // may overestimate.
            alloc.writeField("len", Long.valueOf(byteBuffer.position()));
            return alloc;
        } catch (Throwable th) {
            // Frees the buffer if writing fails, then rethrows the original error.
            RustBufferUtil.free(alloc);
            throw th;
        }
    }
}
