/*
 * Reads a response body whose length is known up front, capping each read at the bytes still owed.
 * It signals completion to the base source when that count reaches zero, and also on the failure
 * paths below. Closing early tries to drain the rest of the body; if draining fails, the
 * connection is barred from new exchanges. Running out of data before the count is met is treated
 * as a protocol error.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

public final class FixedLengthSource extends AbstractSource {
    public long bytesRemaining;
    public final Http1Codec codec;

    /**
     * A zero length completes the body at once, so the first read returns -1 without touching the
     * stream.
     */
    public FixedLengthSource(Http1Codec http1Codec, long bytesRemaining) {
        super(http1Codec);
        this.codec = http1Codec;
        this.bytesRemaining = bytesRemaining;
        if (bytesRemaining == 0) {
            responseBodyComplete();
        }
    }

    @Override
    public final void close() {
        if (this.closed) {
            return;
        }
        // Nothing is drained when the body was fully read. Otherwise the rest goes to
        // HttpUtil.discard with the value 100, and an IOException there counts the same as a false
        // result.
        if (this.bytesRemaining != 0) {
            byte[] emptyBytes = HttpUtil.EMPTY_BYTES;
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            timeUnit.getClass();
            boolean discarded = false;
            try {
                // lets the compiler accept catching the IOException the helper may throw
                if (false) {
                    throw (IOException) null;
                }
                discarded = HttpUtil.discard(this, 100);
            } catch (IOException e) {
                // a failed discard is handled below
            }
            if (!discarded) {
                this.codec.connection.noNewExchanges();
                responseBodyComplete();
            }
        }
        // Set on every path, including after a failed discard, so a second close returns at once.
        this.closed = true;
    }

    @Override
    public final long read(Buffer buffer, long byteCount) {
        try {
            buffer.getClass();
            if (byteCount < 0) {
                ThrowHelper.throwIllegalArgumentFromValue(InteropUtils.appendLong(byteCount, "byteCount < 0: "));
                return 0L;
            }
            if (!(!this.closed)) {
                ThrowHelper.throwIllegalStateMessage("closed");
                return 0L;
            }
            long remaining = this.bytesRemaining;
            if (remaining == 0) {
                return -1L;
            }
            // Example: with 10 bytes left and a byteCount of 8192, at most 10 bytes are requested,
            // so the read cannot go past the end of the body.
            long read = super.read(buffer, Math.min(remaining, byteCount));
            // End of stream before the declared length: the connection takes no new exchanges, the
            // body is marked complete, and ProtocolException is thrown.
            if (read == -1) {
                this.codec.connection.noNewExchanges();
                ProtocolException protocolException = new ProtocolException("unexpected end of stream");
                responseBodyComplete();
                throw protocolException;
            }
            long left = this.bytesRemaining - read;
            this.bytesRemaining = left;
            if (left == 0) {
                responseBodyComplete();
            }
            return read;
        } catch (Throwable throwable) {
            // Checked exceptions such as ProtocolException pass through here without being
            // declared.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
