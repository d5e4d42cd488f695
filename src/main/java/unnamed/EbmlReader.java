/*
 * Holds parser state: a current element id and position, a stack of elements, and an 8-byte
 * scratch array. readBytesAsLong decodes big-endian unsigned integers from an ExtractorInput into
 * a long.
 */
package unnamed;

import java.util.ArrayDeque;

public final class EbmlReader
{
    public DatabaseCallback outputListener;
    public int state;
    public int elementId;
    public long elementPosition;
    public final byte[] scratch;
    public final ArrayDeque elementStack;
    public final ScratchBuffer scratchBuffer;
    
    public EbmlReader() {
        this.scratch = new byte[8];
        this.elementStack = new ArrayDeque();
        this.scratchBuffer = new ScratchBuffer(1);
    }
    
    /**
     * byteCount can be at most 8, the size of scratch. Example: bytes 0x01 0x02 give 0x0102 = 258.
     * A byteCount of 0 reads nothing and returns 0.
     */
    public final long readBytesAsLong(final ExtractorInput extractorInput, final int byteCount) {
        extractorInput.readFully(this.scratch, 0, byteCount);
        long value = 0L;
        for (int i = 0; i < byteCount; ++i) {
            value = (value << 8 | (long)(this.scratch[i] & 0xFF));
        }
        return value;
    }
}
