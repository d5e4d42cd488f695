/*
 * Reads, sizes, writes and lifts Strings as UTF-8 for the native boundary; read expects a 4-byte
 * length followed by that many bytes.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;

import kotlin.ULong;
import kotlin.text.Charsets;


public final class StringConverter implements FfiConverter {
    public static final StringConverter INSTANCE = new StringConverter();

    @Override // io.livekit.ffi.FfiConverter
    public final String read(ByteBuffer buf) {
        buf.getClass();
        byte[] bytes = new byte[buf.getInt()];
        buf.get(bytes);
        return new String(bytes, Charsets.UTF_8);
    }

    public final long sizeOf(String value) {
        value.getClass();
        // Each UTF-16 char becomes at most 3 UTF-8 bytes, so this bounds the encoded size from
        // above: "héllo" gives 5*3+4 = 19, although its encoding plus prefix is 10.
        return (((long) value.length() * 3L + 4L));
    }

    public final void writeString(String value, ByteBuffer buf) {
        value.getClass();
        buf.getClass();
        FfiConverterString.write(value, buf);
    }

    public final String lift(RustBuffer.ByValue value) {
        value.getClass();
        try {
            // The whole buffer is the string, with no length prefix; its len field gives the byte
            // count.
            byte[] bytes = new byte[(int) value.len];
            ByteBuffer byteBuffer = value.asByteBuffer();
            byteBuffer.getClass();
            byteBuffer.get(bytes);
            return new String(bytes, Charsets.UTF_8);
        } finally {
            // The native buffer is freed even when copying or decoding throws.
            RustBuffer.Companion.getClass();
            RustBufferUtil.free(value);
        }
    }

    @Override // io.livekit.ffi.FfiConverter
    public final long sizeOf(Object value) {
        throw null;
    }

    @Override // io.livekit.ffi.FfiConverter
    public final void write(Object value, ByteBuffer buf) {
        throw null;
    }
}
