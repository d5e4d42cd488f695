/*
 * Converts lists of Header objects to and from a 4-byte count followed by each header's name and
 * value as length-prefixed UTF-8 strings. computeListSize gives the byte budget that
 * allocationSize reports and that RequestConverter reuses for its header block. write and read
 * walk the list in the same name-then-value order.
 */
package uniffi.livekit_net;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import kotlin.ULong;
import kotlin.text.Charsets;


public final class StringPairListConverter implements FfiConverter {
    public static final StringPairListConverter INSTANCE = new StringPairListConverter();

    public static long computeListSize(List<Header> list) {
        list.getClass();
        ArrayList arrayList = new ArrayList(list.size());
        for (Header header : list) {
            header.getClass();
            // Each string is budgeted at three bytes per char plus its 4-byte length. A header
            // named "Host" (4 chars) with a 9-char value reserves 16 + 31 = 47 bytes.
            long nameSize = (((long) header.name.length() * 3L + 4L));
            arrayList.add((((((long) header.value.length() * 3L + 4L)) + nameSize)));
        }
        long total = 0L;
        for (Object size : arrayList) {
            total += (Long) size;
        }
        // The extra 4 bytes cover the count prefix, so an empty list sizes to 4.
        return (total + 4L);
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final long allocationSize(Object obj) {
        return computeListSize((List) obj);
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final void write(Object obj, ByteBuffer byteBuffer) {
        List<Header> list = (List) obj;
        list.getClass();
        // The count is written first so that read can size its loop before decoding any header.
        byteBuffer.putInt(list.size());
        for (Header header : list) {
            header.getClass();
            StringCodec.writeString(header.name, byteBuffer);
            StringCodec.writeString(header.value, byteBuffer);
        }
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final Object lift(RustBuffer.ByValue byValue) {
        return (List) liftFromRustBuffer(byValue);
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final Object read(ByteBuffer byteBuffer) {
        byteBuffer.getClass();
        int size = byteBuffer.getInt();
        ArrayList arrayList = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            // The name comes before the value, matching the order write emits.
            byte[] nameBytes = new byte[byteBuffer.getInt()];
            byteBuffer.get(nameBytes);
            Charset charset = Charsets.UTF_8;
            String name = new String(nameBytes, charset);
            byte[] valueBytes = new byte[byteBuffer.getInt()];
            byteBuffer.get(valueBytes);
            String value = new String(valueBytes, charset);
            Header header = new Header();
            header.name = name;
            header.value = value;
            arrayList.add(header);
        }
        return arrayList;
    }
}
