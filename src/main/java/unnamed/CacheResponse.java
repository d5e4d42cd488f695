/*
 * Holds a stored response's metadata: request and response timestamps, whether a handshake was
 * present, and the headers. One constructor parses it from lines of text and the other copies it
 * from a NetworkResponse. writeTo emits the same layout the parser reads: sent millis, received
 * millis, a handshake flag, a header count, then one "name: value" line per header.
 */
package unnamed;

import android.graphics.Bitmap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.text.StringsKt;

public final class CacheResponse {
    public final Lazy lazyCacheControl;
    public final Lazy lazyContentType;
    public final boolean hasHandshake;
    public final long receivedResponseMillis;
    public final HeaderList responseHeaders;
    public final long sentRequestMillis;

    public CacheResponse(HeaderSource source) {
        // NONE skips synchronization, so the two lazy values expect their first access from a
        // single thread.
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.NONE;

        lazyCacheControl = LazyKt.lazy(mode, new CacheResponseLazyValue(this, 0));
        lazyContentType = LazyKt.lazy(mode, new CacheResponseLazyValue(this, 1));

        // The field order is fixed and must match writeTo; a non-numeric line makes the parse
        // calls throw NumberFormatException.
        sentRequestMillis = Long.parseLong(source.readLine(Long.MAX_VALUE));
        receivedResponseMillis = Long.parseLong(source.readLine(Long.MAX_VALUE));
        // Any count above zero means a handshake: "1" or "2" give true, "0" or "-1" give false.
        hasHandshake = Integer.parseInt(source.readLine(Long.MAX_VALUE)) > 0;

        int headerSize = Integer.parseInt(source.readLine(Long.MAX_VALUE));
        HeadersBuilder builder = new HeadersBuilder(1);

        for (int i = 0; i < headerSize; i++) {
            String line = source.readLine(Long.MAX_VALUE);
            // Reading this field makes sure BitmapConfigs is initialized.
            Bitmap.Config[] configs = BitmapConfigs.ALL;

            // A returned index of -1 rejects the line, and parsing stops with an "Unexpected
            // header" message.
            int colonIndex = StringsKt.D(line, ':', 0, 6);
            if (colonIndex == -1) {
                ErrorUtils.illegalArgument("Unexpected header: " + line);
                throw null;
            }

            String name = StringsKt.trim(line.substring(0, colonIndex)).toString();
            // Only the name is trimmed; the value keeps everything after the colon, including the
            // space that writeTo puts there.
            String value = line.substring(colonIndex + 1);

            builder.add(name, value);
        }

        responseHeaders = builder.build();
    }


    public final void writeTo(HeaderSink headerSink) {
        headerSink.writeDecimal(this.sentRequestMillis);
        headerSink.writeByte(10);
        headerSink.writeDecimal(this.receivedResponseMillis);
        headerSink.writeByte(10);
        // The flag is written as 1 or 0, which the parsing constructor turns back into true or
        // false.
        headerSink.writeDecimal(this.hasHandshake ? 1L : 0L);
        headerSink.writeByte(10);
        HeaderList headerList = this.responseHeaders;
        headerSink.writeDecimal(headerList.size());
        headerSink.writeByte(10);
        int size = headerList.size();
        for (int i = 0; i < size; i++) {
            headerSink.writeText(headerList.name(i));
            headerSink.writeText(": ");
            headerSink.writeText(headerList.value(i));
            headerSink.writeByte(10);
        }
    }

    public CacheResponse(NetworkResponse response) {
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.NONE;

        lazyCacheControl = LazyKt.lazy(mode, new CacheResponseLazyValue(this, 0));
        lazyContentType = LazyKt.lazy(mode, new CacheResponseLazyValue(this, 1));

        sentRequestMillis = response.sentRequestMillis;
        receivedResponseMillis = response.receivedResponseMillis;
        hasHandshake = response.handshake != null;
        // The header list is assigned by reference, so this object shares it with the response.
        responseHeaders = response.headers;
    }
}
