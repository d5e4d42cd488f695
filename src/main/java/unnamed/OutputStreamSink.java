/*
 * ByteSink that drains Buffer segments into an OutputStream and checks its Timeout before writing
 * each chunk. Every exception from the stream, checked ones included, is rethrown unchanged
 * through sneakyThrow.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Objects;

public final class OutputStreamSink implements ByteSink
{
    public final OutputStream out;
    public final Timeout timeout;
    
    public OutputStreamSink(final OutputStream outputStream, final Timeout timeout) {
        this.out = outputStream;
        this.timeout = timeout;
    }
    
    @Override
    public final Timeout timeout() {
        return this.timeout;
    }
    
    @Override
    public final void close() {
        try {
            this.out.close();
        }
        catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public final void flush() {
        try {
            this.out.flush();
        }
        catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public final void write(final Buffer source, final long byteCount) {
        try {
            // byteCount is checked against source.size before any byte is written.
            Util.checkOffsetAndCount(source.size, 0L, byteCount);
            long remaining = byteCount;
            while (remaining > 0L) {
                this.timeout.throwIfReached();
                final Segment head = source.head;
                Objects.requireNonNull(head);
                // Writes at most what is left in the head segment. Example: a byteCount of 10000
                // with 8192 readable bytes in the head writes 8192 bytes, then loops to the next
                // segment for the remaining 1808.
                final int min = (int)Math.min(remaining, head.limit - head.pos);
                this.out.write(head.data, head.pos, min);
                final int pos = head.pos + min;
                head.pos = pos;
                remaining -= min;
                // source.size is reduced after each chunk, so the buffer stays consistent if a
                // later write throws.
                source.size -= min;
                // A head segment that is only partly consumed stays in place. A fully consumed
                // head is popped and handed to SegmentPool.recycle.
                if (pos != head.limit) {
                    continue;
                }
                source.head = head.pop();
                SegmentPool.recycle(head);
            }
        }
        catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public String toString() {
        return "sink(" + this.out + ")";
    }
    
    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The unchecked cast hides the exception's checked status from the compiler. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
