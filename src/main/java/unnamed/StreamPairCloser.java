/*
 * Pairs an input and an output channel with the exchange that owns them; closing it completes the
 * exchange rather than closing either channel directly.
 */
package unnamed;

import java.io.Closeable;

public final class StreamPairCloser implements Closeable {
    public final InputChannel source;
    public final OutputChannel sink;
    public final StreamExchange exchange;

    public StreamPairCloser(InputChannel source, OutputChannel sink, StreamExchange streamClosable) {
        this.exchange = streamClosable;
        // A null source or sink fails here with a NullPointerException.
        source.getClass();
        sink.getClass();
        this.source = source;
        this.sink = sink;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        this.exchange.complete(true, true, null);
    }
}
