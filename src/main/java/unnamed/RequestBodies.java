/*
 * Builds request bodies from byte ranges or from strings, checking range bounds first. String
 * bodies use UTF-8 unless the media type declares a charset, and a type that lacks one gets a
 * UTF-8 charset parameter added.
 */
package unnamed;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class RequestBodies {
    public static RequestBody create(final MediaType mediaType, final byte[] content, int offset, final int length) {
        long size = content.length;
        long start = offset;
        long count = length;
        // The OR is negative if either offset or length is negative; size 10, offset 4 and length
        // 7 fails because only 6 bytes follow the offset.
        if ((start | count) < 0L || start > size || size - start < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // RequestBody takes the length before the offset.
        return new RequestBody(mediaType, content, length, offset);
    }

    public static RequestBody createFromString(String text, MediaType contentType) {
        Charset charset = Charsets.UTF_8;
        if (contentType != null) {
            Charset declared = contentType.charset(null);
            // Without a declared charset, "; charset=utf-8" is appended and the type is reparsed;
            // if that fails, the body has no type but is still encoded as UTF-8.
            if (declared == null) {
                try {
                    contentType = MediaTypes.parse(contentType + "; charset=utf-8");
                } catch (IllegalArgumentException e) {
                    contentType = null;
                }
            } else {
                charset = declared;
            }
        }

        byte[] bytes = text.getBytes(charset);
        return RequestBodies.create(contentType, bytes, 0, bytes.length);
    }

    public static RequestBody createDefaults(RequestBodies instance, byte[] content, MediaType contentType, int offset, int mask) {
        // Bit 1 of mask drops contentType, and bit 2 forces offset 0.
        MediaType mediaType = (mask & 1) != 0 ? null : contentType;
        int start = (mask & 2) != 0 ? 0 : offset;
        return create(mediaType, content, start, content.length);
    }
}
