package io.livekit.ffi;

import java.nio.ByteBuffer;

import unnamed.HashUtils;

public final class f implements m {
    public static final f a = new f();

    @Override
    public final Object c(RustBuffer.ByValue rbuf) {
        return (byte[]) l.b(this, rbuf);
    }

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        // A negative length throws NegativeArraySizeException, and a length past the remaining
        // bytes throws BufferUnderflowException.
        int len = byteBuffer.getInt();
        byte[] bytes = new byte[len];
        byteBuffer.get(bytes);
        return bytes;
    }

    @Override
    public final void b(Object value, ByteBuffer buf) {
        byte[] bytes = (byte[]) value;
        buf.putInt(bytes.length);
        buf.put(bytes);
    }

    @Override
    public final long a(Object value) {
        byte[] bytes = (byte[]) value;
        // A 4-byte length prefix plus the bytes themselves; 10 bytes give 14.
        return HashUtils.add(bytes.length, 4L);
    }
}
