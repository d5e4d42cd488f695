/*
 * Serialises lists of PeerFeature for the native boundary, with read, sizeOf and write agreeing on
 * one layout, so a buffer sized by sizeOf holds what write emits.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.ULong;
import kotlin.collections.CollectionsKt;
import kotlin.collections.UCollectionsKt;


/**
 * Encodes a list of PeerFeature as a 4-byte count followed by each value as a 4-byte ordinal plus
 * one.
 */
public final class EnumListConverter implements FfiConverter {
    public static final EnumListConverter INSTANCE = new EnumListConverter();

    @Override // io.livekit.ffi.FfiConverter
    public final Object read(ByteBuffer buf) {
        buf.getClass();
        int size = buf.getInt();
        ArrayList arrayList = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            PeerFeature enumValue;
            try {
                // Wire values are one-based: 1 selects the first constant, while 0 or anything
                // above the constant count indexes out of bounds and is turned into a
                // RuntimeException instead of yielding a wrong feature.
                enumValue = PeerFeature.values()[buf.getInt() - 1];
            } catch (IndexOutOfBoundsException e) {
                throw new RuntimeException("invalid enum value, something is very wrong!!", e);
            }
            arrayList.add(enumValue);
        }
        return arrayList;
    }

    @Override // io.livekit.ffi.FfiConverter
    public final long sizeOf(Object value) {
        Iterable iterable = (List) value;
        iterable.getClass();
        ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (PeerFeature enumValue : (Iterable<PeerFeature>) iterable) {
            enumValue.getClass();
            // Every element costs a fixed 4 bytes, so three features size to 3*4 + 4 = 16 bytes
            // with the count prefix; a null element fails at the getClass check above.
            arrayList.add((4L));
        }
        return (((java.util.List<Long>) arrayList).stream().mapToLong(Long::longValue).sum() + 4L);
    }

    @Override // io.livekit.ffi.FfiConverter
    public final void write(Object value, ByteBuffer buf) {
        List list = (List) value;
        list.getClass();
        buf.putInt(list.size());
        for (PeerFeature enumValue : (List<PeerFeature>) list) {
            enumValue.getClass();
            // Shifting the ordinal by one keeps the encoding symmetric with read.
            buf.putInt(enumValue.ordinal() + 1);
        }
    }

    @Override // io.livekit.ffi.FfiConverter
    public final Object lift(RustBuffer.ByValue value) {
        return (List) FfiCodec.liftAndFree(this, value);
    }
}
