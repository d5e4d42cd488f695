/*
 * Reads a ByteReader source through a growable peek buffer, so callers can look ahead at bytes
 * without consuming them and later read or skip those same bytes. Bytes that have been fetched but
 * not consumed sit at the front of peekBuffer. read, readFullyOrEnd, skip and skipFully take bytes
 * from that front first, through discardBytes, and only then go to the source; position counts the
 * bytes consumed. Peek methods move peekPosition through the same buffer, which ensureCapacity
 * grows and advanceFully fills. readFromSource is the only caller of source.read, and it decides
 * between returning -1 and going to end-of-input handling.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.Arrays;

public final class BufferedExtractorInput implements ExtractorInput {

    /**
     * Returned by getLength exactly as given; no read or skip here consults it.
     */
    public final long streamLength;

    /**
     * Fixed 4096-byte sink that skip and skipFully read skipped bytes into; its contents are never
     * read back.
     */
    public final byte[] scratchBuffer;

    /**
     * Stream offset of peekBuffer[0], which is the next byte a read returns; peeking never changes
     * it.
     */
    public long position;

    /**
     * Fetched but unconsumed bytes start at index 0; ensureCapacity grows this buffer and
     * discardBytes compacts or replaces it.
     */
    public byte[] peekBuffer;

    /**
     * Peek cursor index inside peekBuffer, so getPeekPosition returns position + peekPosition.
     */
    public int peekPosition;

    /**
     * Count of valid bytes in peekBuffer; any bytes at or past this index are stale.
     */
    public int peekLength;

    public final ByteReader source;
    static {
        MediaLibraries.load("media3.extractor");
    }

    public BufferedExtractorInput(ByteReader dataReader, long position, long sourceLength) {
        source = dataReader;
        this.position = position;
        streamLength = sourceLength;
        peekBuffer = new byte[65536];
        scratchBuffer = new byte[4096];
    }

    /**
     * Fills peekBuffer until at least length bytes lie past the cursor, then moves the cursor by
     * length. readFromSource appends after the bytes already buffered and returns the running
     * total. Example: peekPosition 10, peekLength 14 and length 8 give 4 buffered bytes and one
     * read of up to 4 bytes at index 14, ending with peekLength 18 and peekPosition 18. Returns
     * false, with the cursor unmoved, only when no bytes lie past the cursor, allowEndOfInput is
     * true and the source is at its end.
     */
    public final boolean advanceFully(int length, boolean allowEndOfInput) {
        ensureCapacity(length);
        int bytesBuffered = peekLength - peekPosition;
        while (bytesBuffered < length) {
            bytesBuffered = readFromSource(allowEndOfInput, peekPosition, peekBuffer, length, bytesBuffered);
            if (bytesBuffered == -1) {
                return false;
            }
            peekLength = peekPosition + bytesBuffered;
        }
        peekPosition += length;
        return true;
    }

    /**
     * Moves the bytes left after bytesToDiscard down to index 0 and resets the cursor to 0. When
     * the remainder is more than 524288 bytes smaller than the buffer, it goes into a new array of
     * 65536 + remainder bytes: an old length of 700000 with 1000 bytes left gives 66536.
     */
    public final void discardBytes(int bytesToDiscard) {
        int bytesRemaining = peekLength - bytesToDiscard;
        peekLength = bytesRemaining;
        peekPosition = 0;
        byte[] oldBuffer = peekBuffer;
        byte[] newBuffer = bytesRemaining < oldBuffer.length - 524288 ? new byte[65536 + bytesRemaining] : oldBuffer;
        System.arraycopy(oldBuffer, bytesToDiscard, newBuffer, 0, bytesRemaining);
        peekBuffer = newBuffer;
    }

    /**
     * When peekPosition + length exceeds the buffer, Arrays.copyOf keeps the existing bytes in a
     * longer array, whose length Util.clamp derives from double the current length, 65536 +
     * required and required + 524288; it never shrinks the buffer.
     */
    public final void ensureCapacity(int length) {
        int requiredLength = peekPosition + length;
        byte[] buffer = peekBuffer;
        if (requiredLength > buffer.length) {
            int newLength = Util.clamp(buffer.length * 2, 65536 + requiredLength, requiredLength + 524288);
            peekBuffer = Arrays.copyOf(peekBuffer, newLength);
        }
    }

    /**
     * bytesToRead is the count already gathered. The method reads at fileOffset + bytesToRead,
     * asks for at most fileLength - bytesToRead bytes and returns bytesToRead plus what arrived,
     * so callers loop by passing the result back in. Thread.interrupted clears the interrupt flag
     * before InterruptedIOException is thrown.
     */
    public final int readFromSource(boolean allowEndOfInput, int fileOffset, byte[] target, int fileLength, int bytesToRead) {
        try {
            if (Thread.interrupted()) {
                throw new InterruptedIOException();
            }
            int bytesRead = source.read(target, fileOffset + bytesToRead, fileLength - bytesToRead);
            if (bytesRead == -1) {
                // -1 only when nothing was gathered yet and the caller allows end of input; an end
                // after partial data goes to ThrowHelper.
                if (bytesToRead == 0 && allowEndOfInput) {
                    return -1;
                }
                ThrowHelper.throwEofException();
                return 0;
            }
            return bytesToRead + bytesRead;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The offset -skippedFromBuffer cancels the running count that readFromSource adds, so each
     * chunk of at most 4096 bytes lands at scratchBuffer[0]. Example: length 10000 with 1000 bytes
     * buffered reads up to totals 5096, 9192 and then 10000. With allowEndOfInput false, -1 never
     * comes back, so the loop ends at length or by an exception.
     */
    @Override
    public void skipFully(int length) {
        int skippedFromBuffer = Math.min(peekLength, length);
        discardBytes(skippedFromBuffer);
        while (skippedFromBuffer < length && skippedFromBuffer != -1) {
            skippedFromBuffer = readFromSource(false, -skippedFromBuffer, scratchBuffer, Math.min(length, scratchBuffer.length + skippedFromBuffer), skippedFromBuffer);
        }
        if (skippedFromBuffer != -1) {
            position += skippedFromBuffer;
        }
    }

    @Override
    public long getLength() {
        return streamLength;
    }

    @Override
    public long getPeekPosition() {
        return position + peekPosition;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void peek(int offset, int length, byte[] buffer) {
        peekFullyOrEnd(buffer, offset, length, false);
    }

    @Override
    public boolean peekFullyOrEnd(byte[] target, int offset, int length, boolean allowEndOfInput) {
        if (!advanceFully(length, allowEndOfInput)) {
            return false;
        }
        System.arraycopy(peekBuffer, peekPosition - length, target, offset, length);
        return true;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        int bytesReadFromBuffer;
        int bytesBuffered = peekLength;
        if (bytesBuffered == 0) {
            bytesReadFromBuffer = 0;
        } else {
            bytesReadFromBuffer = Math.min(bytesBuffered, length);
            System.arraycopy(peekBuffer, 0, buffer, offset, bytesReadFromBuffer);
            discardBytes(bytesReadFromBuffer);
        }
        if (bytesReadFromBuffer == 0) {
            bytesReadFromBuffer = readFromSource(true, offset, buffer, length, 0);
        }
        if (bytesReadFromBuffer != -1) {
            position += bytesReadFromBuffer;
        }
        return bytesReadFromBuffer;
    }

    @Override
    public int peekUpTo(int offset, int length, byte[] target) {
        ensureCapacity(length);
        int bytesRead = peekLength;
        int bytesToCopy = bytesRead - peekPosition;
        if (bytesToCopy == 0) {
            bytesToCopy = readFromSource(true, peekPosition, peekBuffer, length, 0);
            if (bytesToCopy == -1) {
                return -1;
            }
            peekLength += bytesToCopy;
        } else {
            bytesToCopy = Math.min(length, bytesToCopy);
        }
        System.arraycopy(peekBuffer, peekPosition, target, offset, bytesToCopy);
        peekPosition += bytesToCopy;
        return bytesToCopy;
    }

    @Override
    public void readFully(byte[] buffer, int offset, int length) {
        readFullyOrEnd(buffer, offset, length, false);
    }

    @Override
    public boolean readFullyOrEnd(byte[] target, int offset, int length, boolean allowEndOfInput) {
        int bytesRead;
        int bytesBuffered = peekLength;
        if (bytesBuffered == 0) {
            bytesRead = 0;
        } else {
            bytesRead = Math.min(bytesBuffered, length);
            System.arraycopy(peekBuffer, 0, target, offset, bytesRead);
            discardBytes(bytesRead);
        }
        while (bytesRead < length && bytesRead != -1) {
            bytesRead = readFromSource(allowEndOfInput, offset, target, length, bytesRead);
        }
        if (bytesRead != -1) {
            position += bytesRead;
        }
        return bytesRead != -1;
    }

    @Override
    public void resetPeekPosition() {
        peekPosition = 0;
    }

    @Override
    public void advancePeekPosition(int length) {
        advanceFully(length, false);
    }

    @Override
    public int skip(int length) {
        int bytesSkipped = Math.min(peekLength, length);
        discardBytes(bytesSkipped);
        if (bytesSkipped == 0) {
            bytesSkipped = readFromSource(true, 0, scratchBuffer, Math.min(length, scratchBuffer.length), 0);
        }
        if (bytesSkipped != -1) {
            position += bytesSkipped;
        }
        return bytesSkipped;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
