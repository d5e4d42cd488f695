/*
 * Serves a given buffer as a response body, reporting the caller-supplied length and no media
 * type.
 */
package unnamed;

public final class SizedResponseBody extends ResponseBody {

    public SizedResponseBody(Buffer2 buffer, long j) {
        // The length is stored as given, not measured from the buffer.
        this.contentLength = j;
        this.source2 = buffer;
    }

    public final long contentLength;
    public final Buffer2 source2;

    @Override
    public final long contentLength() {
        return this.contentLength;
    }

    @Override
    public final MediaType contentType() {
        return null;
    }

    @Override
    public final BufferedSource bufferedSource() {
        return source2;
    }
}
