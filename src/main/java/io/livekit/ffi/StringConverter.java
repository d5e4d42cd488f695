package io.livekit.ffi;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;

import kotlin.ULong;
import kotlin.text.Charsets;

import unnamed.StringEncoder;

public final class StringConverter implements RustBufferConverter {
    public static final StringConverter INSTANCE = new StringConverter();

    @Override // io.livekit.ffi.RustBufferConverter
    public final String read(ByteBuffer buf) {
        buf.getClass();
        byte[] bytes = new byte[buf.getInt()];
        buf.get(bytes);
        return new String(bytes, Charsets.UTF_8);
    }

    public final long sizeOf(String value) {
        value.getClass();
        return ULong.constructor_impl(StringEncoder.computeEncodedSize(value.length(), 3L, 4L));
    }

    public final void writeString(String value, ByteBuffer buf) {
        value.getClass();
        buf.getClass();
        // REPORT makes unencodable input raise an exception instead of writing substituted bytes.
        ByteBuffer encoded = StringEncoder.encodeString(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, value);
        StringEncoder.copyBuffer(encoded, buf, encoded);
    }

    /**
     * Copies len bytes out, then frees the buffer in finally, so it is released even if copying or
     * decoding fails.
     */
    public final String liftString(RustBuffer.ByValue value) {
        value.getClass();
        try {
            byte[] bytes = new byte[(int) value.len];
            ByteBuffer byteBuffer = value.asByteBuffer();
            byteBuffer.getClass();
            byteBuffer.get(bytes);
            return new String(bytes, Charsets.UTF_8);
        } finally {
            RustBuffer.Companion.getClass();
            RustBufferUtil.free(value);
        }
    }

    @Override // io.livekit.ffi.RustBufferConverter
    public final long allocationSize(Object value) {
        throw null;
    }

    @Override // io.livekit.ffi.RustBufferConverter
    public final void write(Object value, ByteBuffer buf) {
        throw null;
    }
}
