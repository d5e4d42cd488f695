/*
 * Reads a whole InputStream into one byte array. readFully fills a deque with chunks that grow in
 * size, and concatBuffers joins them in order into an array holding exactly the bytes read. Input
 * is capped at MAX_ARRAY_LEN bytes, and a longer stream ends in an OutOfMemoryError.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

public abstract class ByteStreamReader {
    private static final int MAX_ARRAY_LEN = 2147483639;

    static {
        new NullOutputStream();
    }

    /**
     * Consumes bufs from the front, which must hold at least length bytes in order or remove()
     * throws NoSuchElementException. For example, with chunks of 128 and 512 bytes and a length of
     * 300, it copies the first 128 bytes, then 172 bytes of the second chunk at offset 128.
     */
    public static byte[] concatBuffers(ArrayDeque bufs, int length) {
        if (bufs.isEmpty()) {
            return new byte[0];
        }
        byte[] target = (byte[]) bufs.remove();
        // If the first chunk is already the exact size, it is returned as is and nothing is
        // copied.
        if (target.length == length) {
            return target;
        }
        int remaining_padding = length - target.length;
        byte[] result = Arrays.copyOf(target, length);
        while (remaining_padding > 0) {
            byte[] next_buf = (byte[]) bufs.remove();
            int remaining_to_write = Math.min(remaining_padding, next_buf.length);
            System.arraycopy(next_buf, 0, result, length - remaining_padding, remaining_to_write);
            remaining_padding -= remaining_to_write;
        }
        return result;
    }

    public static byte[] readFully(InputStream inputStream) throws IOException {
        ArrayDeque bufs = new ArrayDeque(20);
        // highestOneBit(0) is 0, so this gives 128. Chunks then grow to 512, 2048, 8192, 16384 and
        // so on.
        int next_read_size = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int total_read = 0;
        while (total_read < MAX_ARRAY_LEN) {
            int bytes_to_read = Math.min(next_read_size, MAX_ARRAY_LEN - total_read);
            byte[] current_buf = new byte[bytes_to_read];
            bufs.add(current_buf);
            int current_read = 0;
            // A read may return fewer bytes than asked for, so reading goes on until this chunk is
            // full or the stream ends.
            while (current_read < bytes_to_read) {
                int bytes_read = inputStream.read(current_buf, current_read, bytes_to_read - current_read);
                if (bytes_read == -1) {
                    // The last chunk may be only partly filled, and passing total_read drops its
                    // unused tail.
                    return concatBuffers(bufs, total_read);
                }
                current_read += bytes_read;
                total_read += bytes_read;
            }
            // Grow the next buffer geometrically: faster while small, then doubling.
            next_read_size = BorderStrokeFactory.saturatedCast((long) next_read_size * (next_read_size < 4096 ? 4 : 2));
        }
        // The cap has been reached, and one more read tells whether the stream really ends here.
        if (inputStream.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return concatBuffers(bufs, MAX_ARRAY_LEN);
    }
}
