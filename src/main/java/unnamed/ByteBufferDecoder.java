/*
 * Manages a growable data buffer and an optional supplemental buffer, where replacementMode
 * decides how new buffers are made: mode 1 allocates on the heap, mode 2 allocates direct memory,
 * and any other mode refuses to grow. Callers write into dataBuffer after ensureCapacity, call
 * flipBuffers to switch to reading, and call resetBuffers before reuse.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferDecoder extends DecoderBase {
    public final int replacementMode;
    public ByteBuffer dataBuffer;
    public DecoderFormat inputFormat;
    public boolean hasPendingData;
    public long timestampUs;
    public ByteBuffer supplementalBuffer;
    public final InputBufferHolder inputHolder = new InputBufferHolder();

    static {
        // Runs once, when the class is initialised, before any instance exists.
        NativeLibraryLoader.load("media3.decoder");
    }

    public ByteBufferDecoder(int n) {
        super();
        this.replacementMode = n;
    }

    public void resetBuffers() {
        // Zeroes the inherited flags and rewinds both buffers, but keeps the buffers themselves
        // for reuse.
        this.flags = 0;
        ByteBuffer byteBuffer = this.dataBuffer;
        if (byteBuffer != null) {
            ((Buffer) byteBuffer).clear();
        }
        if ((byteBuffer = this.supplementalBuffer) != null) {
            ((Buffer) byteBuffer).clear();
        }
        this.hasPendingData = false;
    }

    public final ByteBuffer allocateBuffer(int n) {
        int n2 = this.replacementMode;
        if (n2 == 1) {
            return ByteBuffer.allocate(n);
        }
        if (n2 != 2) {
            int n3;
            ByteBuffer byteBuffer = this.dataBuffer;
            if (byteBuffer == null) {
                n3 = 0;
            } else {
                n3 = byteBuffer.capacity();
            }
            // Growth fails in any mode other than 1 or 2. The message reports the current capacity
            // (0 when there is no buffer) against the requested size.
            throw new InsufficientBufferException(VectorPathHelpers.join("Buffer too small (", n3, " < ", n, ")"));
        }
        return ByteBuffer.allocateDirect((int)n);
    }

    public final void ensureCapacity(int n) {
        ByteBuffer byteBuffer = this.dataBuffer;
        if (byteBuffer == null) {
            this.dataBuffer = this.allocateBuffer(n);
            return;
        }
        int n2 = byteBuffer.capacity();
        int n3 = byteBuffer.position();
        // The needed size includes bytes already written. For example, capacity 100, position 80
        // and a request of 30 give 110, so a new 110-byte buffer is made and the 80 bytes are
        // copied across.
        int n4 = n + n3;
        if (n2 >= n4) {
            return;
        }
        ByteBuffer byteBuffer2 = this.allocateBuffer(n4);
        byteBuffer2.order(byteBuffer.order());
        if (n3 > 0) {
            ((Buffer) byteBuffer).flip();
            byteBuffer2.put(byteBuffer);
        }
        this.dataBuffer = byteBuffer2;
    }

    public final void flipBuffers() {
        ByteBuffer byteBuffer = this.dataBuffer;
        if (byteBuffer != null) {
            ((Buffer) byteBuffer).flip();
        }
        if ((byteBuffer = this.supplementalBuffer) != null) {
            ((Buffer) byteBuffer).flip();
        }
    }
}
