package io.livekit.ffi;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.ULong;
import kotlin.collections.CollectionsKt;
import kotlin.collections.UCollectionsKt;

import unnamed.DebugLog;
import unnamed.EnumValue;

/**
 * Encodes a list of EnumValue as a 4-byte count followed by each value as a 4-byte ordinal plus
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
            EnumValue enumValue;
            try {
                // Values are 1-based, so 0 or anything above the number of constants lands out of
                // bounds.
                enumValue = EnumValue.values()[buf.getInt() - 1];
            } catch (IndexOutOfBoundsException e) {
                // One bad value discards the whole list and returns null rather than a partial
                // list.
                DebugLog.logError("invalid enum value, something is very wrong!!", e);
                return null;
            }
            arrayList.add(enumValue);
        }
        return arrayList;
    }

    @Override // io.livekit.ffi.FfiConverter
    public final long allocationSize(Object value) {
        Iterable iterable = (List) value;
        iterable.getClass();
        ArrayList arrayList = new ArrayList<>(CollectionsKt.h(iterable));
        for (EnumValue enumValue : (Iterable<EnumValue>) iterable) {
            enumValue.getClass();
            arrayList.add(ULong.box_impl(4L));
        }
        return ULong.constructor_impl(UCollectionsKt.sumOfULong(arrayList) + 4L);
    }

    @Override // io.livekit.ffi.FfiConverter
    public final void write(Object value, ByteBuffer buf) {
        List list = (List) value;
        list.getClass();
        buf.putInt(list.size());
        for (EnumValue enumValue : (List<EnumValue>) list) {
            enumValue.getClass();
            buf.putInt(enumValue.ordinal() + 1);
        }
    }

    @Override // io.livekit.ffi.FfiConverter
    public final Object lift(RustBuffer.ByValue value) {
        return (List) FfiCodec.liftAndFree(this, value);
    }
}
