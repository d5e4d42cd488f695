package io.livekit.ffi;

import java.nio.ByteBuffer;

import kotlin.ULong;

/**
 * Null is a single 0 byte. Otherwise a 1 byte is followed by 8 bytes. The unsigned value travels
 * as the bit pattern of a signed long, so values above Long.MAX_VALUE pass through unchanged.
 */
public final class OptionalULongConverter implements FfiConverter {
    public static final OptionalULongConverter INSTANCE = new OptionalULongConverter();

    @Override
    public final long sizeOf(Object obj) {
        ULong uLong = (ULong) obj;
        if (uLong == null) {
            return 1L;
        }
        return ULong.constructor_impl(9L);
    }

    @Override
    public final void write(Object obj, ByteBuffer byteBuffer) {
        ULong uLong = (ULong) obj;
        if (uLong == null) {
            byteBuffer.put((byte) 0);
            return;
        }
        byteBuffer.put((byte) 1);
        byteBuffer.putLong(uLong.unbox_impl());
    }

    @Override
    public final Object lift(RustBuffer.ByValue byValue) {
        return (ULong) FfiCodec.liftAndFree(this, byValue);
    }

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        if (byteBuffer.get() == 0) {
            return null;
        }
        return ULong.box_impl(ULong.constructor_impl(byteBuffer.getLong()));
    }
}
