/*
 * Encodes a nullable Long as a presence byte followed, when present, by its 8 bytes. read returns
 * null on a zero flag and otherwise reads the next long.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;


public final class OptionalULongConverter implements FfiConverter {
    public static final OptionalULongConverter INSTANCE = new OptionalULongConverter();

    @Override
    public final long sizeOf(Object obj) {
        Long uLong = (Long) obj;
        if (uLong == null) {
            return 1L;
        }
        // 1 flag byte plus 8 value bytes gives 9, while null needs only the flag.
        return (9L);
    }

    @Override
    public final void write(Object obj, ByteBuffer byteBuffer) {
        Long uLong = (Long) obj;
        if (uLong == null) {
            byteBuffer.put((byte) 0);
            return;
        }
        byteBuffer.put((byte) 1);
        // Written as the raw 64 bits of the Long, with no range check.
        byteBuffer.putLong(uLong.longValue());
    }

    @Override
    public final Object lift(RustBuffer.ByValue byValue) {
        return (Long) FfiCodec.liftAndFree(this, byValue);
    }

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        if (byteBuffer.get() == 0) {
            return null;
        }
        return ((byteBuffer.getLong()));
    }
}
