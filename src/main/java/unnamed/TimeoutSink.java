/*
 * Wraps a StreamSink so each close, flush and write runs between enter and exit calls on a
 * WatchdogTimeout. When exit reports that the timeout fired, the operation ends with the
 * watchdog's timeout exception, which wraps the IOException if the delegate threw one. Writes are
 * split into chunks of whole buffer segments, so each delegate call is timed separately. Checked
 * exceptions leave through rethrow, which lets these methods throw them without declaring them.
 */
package unnamed;

import java.io.IOException;

public final class TimeoutSink implements ByteSink {
    public final WatchdogTimeout timeout;
    public final StreamSink sink;

    public TimeoutSink(WatchdogTimeout watchdog, StreamSink streamSink) {
        this.timeout = watchdog;
        this.sink = streamSink;
    }

    @Override
    public final TimeoutPolicy timeout() {
        return this.timeout;
    }

    @Override
    public final void close() {
        try {
            StreamSink streamSink = this.sink;
            WatchdogTimeout watchdog = this.timeout;
            // Starts the timer before delegating; every path out of the block below reaches exit,
            // so the timer is stopped even on failure.
            watchdog.enter();
            try {
                try {
                    // lets the IOException handler compile when the callee declares no checked exception
                    if (false) {
                        throw (IOException) null;
                    }
                    streamSink.close();
                } catch (IOException e) {
                    // If the timeout fired, the IOException becomes the cause of the timeout
                    // exception; otherwise it is rethrown as is.
                    throw watchdog.exit() ? watchdog.newTimeoutException(e) : e;
                }
            } catch (Throwable th) {
                watchdog.exit();
                throw th;
            }
            // A call that returned normally but ran past the deadline still fails, with a timeout
            // exception that has no cause.
            if (watchdog.exit()) {
                throw watchdog.newTimeoutException(null);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void flush() {
        try {
            StreamSink streamSink = this.sink;
            WatchdogTimeout watchdog = this.timeout;
            watchdog.enter();
            try {
                try {
                    // lets the IOException handler compile when the callee declares no checked exception
                    if (false) {
                        throw (IOException) null;
                    }
                    streamSink.flush();
                } catch (IOException e) {
                    throw watchdog.exit() ? watchdog.newTimeoutException(e) : e;
                }
            } catch (Throwable th) {
                watchdog.exit();
                throw th;
            }
            if (watchdog.exit()) {
                throw watchdog.newTimeoutException(null);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void write(Buffer2 buffer, long byteCount) {
        try {
            // Requires byteCount to lie between 0 and the buffer's current size.
            ByteUtils.checkOffsetAndCount(buffer.size, 0L, byteCount);
            while (true) {
                long chunk = 0;
                // Loops until byteCount reaches 0; a byteCount of 0 returns without calling the
                // delegate.
                if (byteCount > 0) {
                    BufferSegment segment = buffer.head;
                    // getClass() serves as a null check on the segment.
                    segment.getClass();
                    // gather whole segments up to 64 KiB for one timed write
                    while (true) {
                        if (chunk < 65536) {
                            // Adds whole segments until the total reaches 64 KiB, so a chunk can
                            // exceed 65536 by up to one segment. With 8192-byte segments and a
                            // byteCount of 100000, the first chunk is 65536 and the second is
                            // capped at the remaining 34464.
                            chunk += (long) (segment.limit - segment.pos);
                            if (chunk >= byteCount) {
                                chunk = byteCount;
                                break;
                            }
                            segment = segment.next;
                            segment.getClass();
                        } else {
                            break;
                        }
                    }
                    StreamSink streamSink = this.sink;
                    WatchdogTimeout watchdog = this.timeout;
                    watchdog.enter();
                    try {
                        try {
                            // lets the IOException handler compile when the callee declares no checked exception
                            if (false) {
                                throw (IOException) null;
                            }
                            streamSink.write(buffer, chunk);
                        } catch (IOException e) {
                            throw watchdog.exit() ? watchdog.newTimeoutException(e) : e;
                        }
                    } catch (Throwable th) {
                        watchdog.exit();
                        throw th;
                    }
                    if (watchdog.exit()) {
                        throw watchdog.newTimeoutException(null);
                    }
                    // Each chunk gets its own enter and exit, so the timeout limits one delegate
                    // write rather than the whole call.
                    byteCount -= chunk;
                } else {
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final String toString() {
        return "AsyncTimeout.sink(" + this.sink + ")";
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
