/*
 * Encodes a nullable String as a presence byte, followed, when present, by the string written
 * through FfiConverterString.write. read expects a 4-byte length and UTF-8 bytes after a nonzero
 * flag.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;

import kotlin.text.Charsets;


public final class OptionalStringConverter implements FfiConverter {
    public static final OptionalStringConverter INSTANCE = new OptionalStringConverter();

    public final long computeSize(String str) {
        if (str == null) {
            return 1L;
        }
        // Upper bound: at most 3 UTF-8 bytes per Java char, plus 4 for the length and 1 for the
        // flag. So "ab" reserves 2*3 + 4 + 1 = 11 bytes, and null reserves 1.
        return (((long) str.length() * 3L + 4L) + 1L);
    }

    @Override
    public final long sizeOf(Object obj) {
        return computeSize((String) obj);
    }

    @Override
    public final void write(Object obj, ByteBuffer byteBuffer) {
        writeValue((String) obj, byteBuffer);
    }

    @Override
    public final Object lift(RustBuffer.ByValue byValue) {
        return (String) FfiCodec.liftAndFree(this, byValue);
    }

    @Override
    public final String read(ByteBuffer byteBuffer) {
        // Any nonzero flag means a string follows.
        if (byteBuffer.get() == 0) {
            return null;
        }
        byte[] bytes = new byte[byteBuffer.getInt()];
        byteBuffer.get(bytes);
        return new String(bytes, Charsets.UTF_8);
    }

    public final void writeValue(String str, ByteBuffer byteBuffer) {
        if (str == null) {
            byteBuffer.put((byte) 0);
            return;
        }
        byteBuffer.put((byte) 1);
        FfiConverterString.write(str, byteBuffer);
    }
}
