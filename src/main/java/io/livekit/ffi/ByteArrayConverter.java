/*
 * Encodes a byte array as a 4-byte length followed by the raw bytes, and decodes that same form
 * back. lift reads a whole buffer through FfiCodec.liftAndFree, which frees the buffer afterwards.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;


public final class ByteArrayConverter implements FfiConverter {
    public static final ByteArrayConverter INSTANCE = new ByteArrayConverter();

    @Override
    public final long sizeOf(Object obj) {
        byte[] bytes = (byte[]) obj;
        // The size is exact: a 5-byte array needs 5 + 4 = 9 bytes.
        return (bytes.length + 4L);
    }

    @Override
    public final void write(Object obj, ByteBuffer buffer) {
        byte[] bytes = (byte[]) obj;
        buffer.putInt(bytes.length);
        buffer.put(bytes);
    }

    @Override
    public final Object lift(RustBuffer.ByValue value) {
        return (byte[]) FfiCodec.liftAndFree(this, value);
    }

    @Override
    public final Object read(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.getInt()];
        buffer.get(bytes);
        return bytes;
    }
}
