/*
 * Converts HttpResponse values to and from the native buffer layout: a 2-byte status, then a
 * 4-byte header count with each header's name and value strings, then a 4-byte body length and the
 * body bytes. allocationSize reuses StringPairListConverter's sizing for the header block. write
 * and read must keep the same field order.
 */
package uniffi.livekit_net;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.ULong;
import kotlin.UShort;
import kotlin.text.Charsets;


public final class RequestConverter implements FfiConverter {
    public static final RequestConverter INSTANCE = new RequestConverter();

    @Override // uniffi.livekit_net.FfiConverter
    public final long allocationSize(Object obj) {
        HttpResponse response = (HttpResponse) obj;
        response.getClass();
        // computeListSize already includes the 4-byte header count, so with no headers and a
        // 10-byte body this gives 2 + 4 + 4 + 10 = 20.
        return ((((2L) + StringPairListConverter.computeListSize(response.headers)) + 4L) + (response.body.length));
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final void write(Object obj, ByteBuffer byteBuffer) {
        HttpResponse response = (HttpResponse) obj;
        response.getClass();
        byteBuffer.putShort(response.status);
        ArrayList arrayList = response.headers;
        // Headers are written inline rather than through StringPairListConverter, so this layout
        // must stay identical to that converter's layout.
        byteBuffer.putInt(arrayList.size());
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Header header = (Header) it.next();
            header.getClass();
            StringCodec.writeString(header.name, byteBuffer);
            StringCodec.writeString(header.value, byteBuffer);
        }
        byte[] bArr = response.body;
        byteBuffer.putInt(bArr.length);
        byteBuffer.put(bArr);
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final Object lift(RustBuffer.ByValue byValue) {
        return (HttpResponse) liftFromRustBuffer(byValue);
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final Object read(ByteBuffer byteBuffer) {
        byteBuffer.getClass();
        short status = (byteBuffer.getShort());
        int size = byteBuffer.getInt();
        // The count from the buffer sets the list capacity. Each header is then decoded as a
        // length-prefixed UTF-8 name followed by a length-prefixed UTF-8 value.
        ArrayList arrayList = new ArrayList(size);
        for (int i = 0; i < size; i++) {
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
        // The body follows the headers, so it can only be read once every header has been
        // consumed.
        byte[] bArr = new byte[byteBuffer.getInt()];
        byteBuffer.get(bArr);
        HttpResponse response = new HttpResponse();
        response.status = status;
        response.headers = arrayList;
        response.body = bArr;
        return response;
    }
}
