/*
 * Declares a byte-input contract with a read position and a separate peek position: reading,
 * skipping or peeking into arrays, moving or resetting the peek position, and reporting both
 * positions and the total length.
 */
package unnamed;

public interface ExtractorInput extends ByteReader {
    long getLength();

    int read2(int offset, int length, byte[] target);

    void advancePeekPosition(int length);

    long getPeekPosition();

    long getPosition();

    boolean peekFullyOrEnd(byte[] target, int offset, int length, boolean allowEndOfInput);

    boolean readFullyOrEnd(byte[] target, int offset, int length, boolean allowEndOfInput);

    void peekFully(int offset, int length, byte[] target);

    int skip(int length);

    void readFully(byte[] target, int offset, int length);

    void resetPeekPosition();

    void skipFully(int length);
}
