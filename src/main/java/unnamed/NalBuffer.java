/*
 * Collects bytes into a growable array while started; append copies a slice of the input and
 * advances writePosition.
 */
package unnamed;

import java.util.Arrays;

public final class NalBuffer {
    public static final byte[] START_CODE = {0, 0, 1};
    public byte[] buffer;
    public int headerLength;
    public int writePosition;
    public boolean started;
    public int zeroCount;

    public final void append(int start, int end, byte[] value) {
        // While not started, appended bytes are dropped without error.
        if (!this.started) {
            return;
        }
        int count = end - start;
        byte[] current = this.buffer;
        int capacity = current.length;
        int position = this.writePosition;
        int required = position + count;
        if (capacity < required) {
            // Grows to twice the needed size. For example, capacity 10, position 8 and count 5
            // need 13, so the new length is 26.
            this.buffer = Arrays.copyOf(current, required * 2);
        }
        System.arraycopy(value, start, this.buffer, this.writePosition, count);
        this.writePosition += count;
    }
}
