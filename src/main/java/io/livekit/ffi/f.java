/*
 * Encodes byte arrays for the native boundary as a four-byte length followed by the raw bytes.
 * read and write mirror that layout, and sizeOf gives its exact size, so a 10-byte array takes 14
 * bytes.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;


public final class f implements FfiConverter {
    public static final f a = new f();

    @Override
    public final Object lift(RustBuffer.ByValue rbuf) {
        return (byte[]) FfiCodec.liftAndFree(this, rbuf);
    }

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        int len = byteBuffer.getInt();
        byte[] bytes = new byte[len];
        byteBuffer.get(bytes);
        return bytes;
    }

    @Override
    public final void write(Object value, ByteBuffer buf) {
        byte[] bytes = (byte[]) value;
        buf.putInt(bytes.length);
        buf.put(bytes);
    }

    @Override
    public final long sizeOf(Object value) {
        byte[] bytes = (byte[]) value;
        return (bytes.length + 4L);
    }
}
