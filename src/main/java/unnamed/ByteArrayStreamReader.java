/*
 * Reads a whole DataSpec into a byte array that grows as needed. load opens the buffered reader,
 * keeps reading at the current byte count and closes the reader at the end.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public final class ByteArrayStreamReader implements ByteReadTask {

    public final BufferedStreamReader reader;
    public byte[] buffer;
    public final DataSpec dataSpec;

    public ByteArrayStreamReader(DataSpec dataSpec, StreamOptions streamOptions) {
        // Increments a shared counter once per constructed reader.
        ReaderCounter.idCounter.getAndIncrement();
        this.dataSpec = dataSpec;
        reader = new BufferedStreamReader(streamOptions);
    }

    @Override
    public final void load() throws UnsupportedEncodingException, DataFormatException, StreamIOException, MediaParseException {
        BufferedStreamReader reader = this.reader;
        // Resets the count so this load writes from offset zero.
        reader.bytesRead = 0L;
        try {
            reader.open(this.dataSpec);
            int read = 0;
            // The loop stops only when read returns -1. The buffer may then hold spare capacity
            // beyond bytesRead; for example, 1500 bytes leave a 2048-byte array.
            while (read != -1) {
                // The buffer is allocated lazily and doubled whenever the bytes read so far fill it
                int offset = (int) reader.bytesRead;
                byte[] current = this.buffer;
                if (current == null) {
                    this.buffer = new byte[1024];
                } else if (offset == current.length) {
                    this.buffer = Arrays.copyOf(current, current.length * 2);
                }
                byte[] target = this.buffer;
                read = reader.read(target, offset, target.length - offset);
            }
        } finally {
            // Runs even when open or read throws.
            AbstractTaskAdapter.closeQuietly(reader);
        }
    }

    @Override
    public final void cancel() {
    }
}
