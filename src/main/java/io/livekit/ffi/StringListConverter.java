/*
 * Encodes a list of strings as a 4-byte count followed by each string. write hands each string to
 * FfiConverterString.write, and read decodes each one as a 4-byte length and UTF-8 bytes. lift
 * frees the buffer through FfiCodec.liftAndFree.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;

import kotlin.ULong;
import kotlin.collections.CollectionsKt;
import kotlin.collections.UCollectionsKt;
import kotlin.text.Charsets;


public final class StringListConverter implements FfiConverter {
    public static final StringListConverter INSTANCE = new StringListConverter();

    public final long computeSize(List list) {
        ArrayList sizes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (String str : (List<String>) list) {
            // Each string is bounded at 3 bytes per char plus a 4-byte length. So ["a", "bc"]
            // gives (3+4) + (6+4), plus 4 for the count, = 21.
            sizes.add(((((long) str.length() * 3L + 4L))));
        }
        // An empty list needs only the 4-byte count.
        return (((java.util.List<Long>) sizes).stream().mapToLong(Long::longValue).sum() + 4L);
    }

    @Override
    public final long sizeOf(Object obj) {
        return computeSize((List) obj);
    }

    @Override
    public final void write(Object obj, ByteBuffer byteBuffer) {
        writeList((List) obj, byteBuffer);
    }

    @Override
    public final Object lift(RustBuffer.ByValue byValue) {
        return (List) FfiCodec.liftAndFree(this, byValue);
    }

    @Override
    public final List read(ByteBuffer byteBuffer) {
        int count = byteBuffer.getInt();
        // The count read from the buffer sizes a new ArrayList up front, and that list is
        // returned.
        ArrayList list = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            byte[] bytes = new byte[byteBuffer.getInt()];
            byteBuffer.get(bytes);
            list.add(new String(bytes, Charsets.UTF_8));
        }
        return list;
    }

    public final void writeList(List list, ByteBuffer byteBuffer) {
        byteBuffer.putInt(list.size());
        for (String str : (List<String>) list) {
            FfiConverterString.write(str, byteBuffer);
        }
    }
}
