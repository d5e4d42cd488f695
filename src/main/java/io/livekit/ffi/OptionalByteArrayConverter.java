/*
 * Encodes a nullable byte array as a presence byte, 0 for null and 1 otherwise. When the array is
 * present, the flag is followed by a 4-byte length and the bytes. read mirrors write.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;

import kotlin.ULong;

public final class OptionalByteArrayConverter implements FfiConverter {
    public static final OptionalByteArrayConverter INSTANCE = new OptionalByteArrayConverter();

    @Override
    public final long sizeOf(Object obj) {
        byte[] bytes = (byte[]) obj;
        if (bytes == null) {
            return 1L;
        }
        // Example: a 3-byte array takes 1 + 4 + 3 = 8 bytes, while null takes only the 1-byte
        // flag.
        return (((bytes.length) + 4L) + 1L);
    }

    @Override
    public final void write(Object obj, ByteBuffer byteBuffer) {
        byte[] bytes = (byte[]) obj;
        if (bytes == null) {
            byteBuffer.put((byte) 0);
            return;
        }
        byteBuffer.put((byte) 1);
        byteBuffer.putInt(bytes.length);
        byteBuffer.put(bytes);
    }

    @Override
    public final Object lift(RustBuffer.ByValue byValue) {
        return (byte[]) FfiCodec.liftAndFree(this, byValue);
    }

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        // Any nonzero flag counts as present, not only 1.
        if (byteBuffer.get() == 0) {
            return null;
        }
        byte[] bytes = new byte[byteBuffer.getInt()];
        byteBuffer.get(bytes);
        return bytes;
    }
}
