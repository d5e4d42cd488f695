/*
 * Converts a list of byte arrays to and from a length-prefixed buffer: a 4-byte element count,
 * then each array as a 4-byte length followed by its bytes. sizeOf predicts the byte count that
 * write produces, and read consumes the same layout in the same order.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.ULong;
import kotlin.collections.CollectionsKt;
import kotlin.collections.UCollectionsKt;

public final class ByteArrayListConverter implements FfiConverter {
    public static final ByteArrayListConverter INSTANCE = new ByteArrayListConverter();

    @Override // io.livekit.ffi.FfiConverter
    public final Object read(ByteBuffer buf) {
        buf.getClass();
        // A negative count makes the ArrayList constructor throw, and a count larger than the
        // remaining data ends in a BufferUnderflowException partway through the loop.
        int size = buf.getInt();
        ArrayList arrayList = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            byte[] bytes = new byte[buf.getInt()];
            buf.get(bytes);
            arrayList.add(bytes);
        }
        return arrayList;
    }

    @Override // io.livekit.ffi.FfiConverter
    public final long sizeOf(Object value) {
        Iterable iterable = (List) value;
        iterable.getClass();
        ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (byte[] bytes : (Iterable<byte[]>) iterable) {
            bytes.getClass();
            // Each entry costs its length plus its 4-byte prefix, so [[1,2],[]] gives 6 and 4, and
            // the count prefix brings the total to 14.
            arrayList.add((((bytes.length) + 4L)));
        }
        return (((java.util.List<Long>) arrayList).stream().mapToLong(Long::longValue).sum() + 4L);
    }

    @Override // io.livekit.ffi.FfiConverter
    public final void write(Object value, ByteBuffer buf) {
        List list = (List) value;
        list.getClass();
        buf.putInt(list.size());
        for (byte[] bytes : (List<byte[]>) list) {
            bytes.getClass();
            buf.putInt(bytes.length);
            buf.put(bytes);
        }
    }

    @Override // io.livekit.ffi.FfiConverter
    public final Object lift(RustBuffer.ByValue value) {
        return (List) FfiCodec.liftAndFree(this, value);
    }
}
