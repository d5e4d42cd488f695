/*
 * Reads the payload of a header block split across continuation frames and exposes it as one
 * stream. remaining, flags, streamId and padding carry frame state between read calls, and they
 * are public so a caller can preset them. Whenever remaining is zero, read parses the next frame
 * header first. Each read returns at most the bytes left in the current frame, and it returns -1
 * once a frame with flag bit 4 has been drained.
 */
package unnamed;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class FrameSource implements ReadableSource {
    public final BufferedReadableSource upstream;
    public int remaining;
    public int flags;
    public int streamId;
    public int padding;
    public int readTimeout;

    public FrameSource(BufferedReadableSource source) {
        source.getClass();
        this.upstream = source;
    }

    @Override
    public long read(SegmentBuffer sink, long byteCount) {
        try {
            sink.getClass();
            while(true) {
                // Reads continuation frame headers until a frame with payload is found.
                while(this.remaining == 0) {
                    // The drained frame's padding is skipped before the end check, so a final
                    // frame's padding is consumed too.
                    this.upstream.skip(this.padding);
                    this.padding = 0;
                    if ((this.flags & 4) != 0) {
                        return -1L;
                    }

                    int previousStreamId = this.streamId;
                    // The frame length goes into both remaining and readTimeout; here readTimeout
                    // only feeds the log line below.
                    this.remaining = readTimeout = ByteReading.readMedium(this.upstream);
                    int type = this.upstream.readByte() & 255;
                    this.flags = this.upstream.readByte() & 255;
                    Logger logger = FrameDecoder.logger;
                    if (logger.isLoggable(Level.FINE)) {
                        Base64Source code = FrameLog.prefaceBytes;
                        logger.fine(FrameLog.formatHeader(this.streamId, readTimeout, type, this.flags, true));
                    }

                    // Masking clears the top bit, so streamId is never negative.
                    this.streamId = this.upstream.readInt() & 2147483647;
                    // Only type 9 frames may follow; any other type ends the read with an
                    // IOException, which the catch rethrows unchecked.
                    if (type != 9) {
                        throw new IOException(type + " != TYPE_CONTINUATION");
                    }

                    // A continuation for a different stream is reported through
                    // InternalErrors.raise; if that returns, read yields 0.
                    if (this.streamId != previousStreamId) {
                        InternalErrors.raise("TYPE_CONTINUATION streamId changed");
                        return 0L;
                    }
                }

                // byteCount is capped at remaining, so a single read never runs into the next
                // frame's header.
                long n = this.upstream.read(sink, Math.min(byteCount, (long) this.remaining));
                if (n == -1L) {
                    return -1L;
                }

                this.remaining -= (int) n;
                return n;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public TimeoutPolicy timeout() {
        return this.upstream.timeout();
    }

    @Override
    public void close() {
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
