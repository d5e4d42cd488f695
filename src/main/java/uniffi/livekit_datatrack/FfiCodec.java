/*
 * Moves values across the Rust boundary through RustBuffers. lift reads a value out of a buffer
 * with a converter, and lower writes one into a newly allocated buffer. Both free the buffer
 * themselves on failure, and lift frees it on success too, so callers never free a buffer passed
 * to lift.
 */
package uniffi.livekit_datatrack;

import uniffi.livekit_common.RustBuffer;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class FfiCodec {
    public static Object lift(FfiConverter ffiConverter, RustBuffer.ByValue byValue) {
        byValue.getClass();
        ByteBuffer byteBufferAsByteBuffer = byValue.asByteBuffer();
        byteBufferAsByteBuffer.getClass();
        try {
            Object object = ffiConverter.read(byteBufferAsByteBuffer);
            // A converter that leaves bytes unread means the two sides disagree on the layout, so
            // the value is rejected.
            if (byteBufferAsByteBuffer.hasRemaining()) {
                throw new RuntimeException("junk remaining in buffer after lifting, something is very wrong!!");
            }
            RustBufferHelper.freeRustBuffer(byValue);
            return object;
        } catch (Throwable th) {
            RustBufferHelper.freeRustBuffer(byValue);
            throw th;
        }
    }

    public static RustBuffer.ByValue lower(FfiConverter ffiConverter, Object obj) {
        // The buffer capacity is allocationSize, an upper bound. A converter writing more than
        // this gets a BufferOverflowException.
        RustBuffer.ByValue byValueAllocRustBuffer = RustBufferHelper.allocRustBuffer(ffiConverter.allocationSize(obj));
        try {
            Pointer data = byValueAllocRustBuffer.data;
            data.getClass();
            ByteBuffer byteBuffer2 = data.getByteBuffer(0L, byValueAllocRustBuffer.capacity);
            // Fixes the byte order so multi-byte fields go out big-endian.
            byteBuffer2.order(ByteOrder.BIG_ENDIAN);
            ffiConverter.write(obj, byteBuffer2);
            // len records the bytes actually written, which may be fewer than the capacity. For
            // example, "abc" has capacity 17 but a len of 11.
            byValueAllocRustBuffer.writeField("len", Long.valueOf(byteBuffer2.position()));
            return byValueAllocRustBuffer;
        } catch (Throwable th) {
            RustBufferHelper.freeRustBuffer(byValueAllocRustBuffer);
            throw th;
        }
    }
}
