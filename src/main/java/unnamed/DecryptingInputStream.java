/*
 * InputStream that opens its BufferedStreamReader source with the given decryptor on the first
 * read, then serves bytes straight from it. Opening is deferred, so building the stream does no
 * I/O. Every read overload funnels into read(byte[], int, int). close closes the source once and
 * marks the stream closed.
 */
package unnamed;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class DecryptingInputStream extends InputStream {
    public boolean closed;
    public final p11 decryptor;
    public final BufferedStreamReader source;
    /**
     * Stays false until the first read opens the source, so the source is opened only once however
     * many reads follow.
     */
    public boolean started;
    /**
     * One-byte scratch buffer reused by read(), so single-byte reads allocate nothing per call.
     */
    public final byte[] singleByte;

    public DecryptingInputStream(BufferedStreamReader source, p11 decryptor)
    {
        this.started = false;
        this.closed = false;
        this.source = source;
        this.decryptor = decryptor;
        this.singleByte = new byte[1];
        return;
    }

    @Override
    public final void close()
    {
        if (!this.closed) {
            this.source.close();
            this.closed = true;
        }
        return;
    }

    @Override
    public final int read() throws UnsupportedEncodingException, DataReadException, DataOpenException, DataStreamException
    {
        int result = -1;
        if (this.read(this.singleByte, 0, this.singleByte.length) != result) {
            // Masking with 255 maps the signed byte to 0..255, so a stored byte of -1 is returned
            // as 255 and cannot be mistaken for end of stream.
            result = (this.singleByte[0] & 255);
        }
        return result;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws UnsupportedEncodingException, DataReadException, DataOpenException, DataStreamException
    {
        vq6.k(!this.closed);
        // The source is opened here rather than in the constructor, and only before the first
        // successful pass through this check.
        if (!this.started) {
            this.source.open(this.decryptor);
            this.started = true;
        }
        int bytesRead = this.source.read(buffer, offset, length);
        int result;
        if (bytesRead != -1) {
            result = bytesRead;
        } else {
            result = -1;
        }
        return result;
    }

    @Override
    public final int read(byte[] buffer) throws UnsupportedEncodingException, DataReadException, DataOpenException, DataStreamException
    {
        return this.read(buffer, 0, buffer.length);
    }
}
