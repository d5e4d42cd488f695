/*
 * Destination for bytes taken from a Buffer, with a timeout, plus flush and close that declare no
 * checked IOException.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;

public interface ByteSink extends Closeable, Flushable {
    Timeout timeout();

    @Override
    void flush();

    void write(Buffer source, long byteCount);

    @Override
    void close();
}
