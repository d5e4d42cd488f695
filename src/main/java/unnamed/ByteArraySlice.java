/*
 * A view of length bytes starting at offset inside the array given to ByteStringBase. Positions
 * passed in are relative to offset, and size reports length rather than the array's length.
 */
package unnamed;

public final class ByteArraySlice extends ByteStringBase {
    public final int length;
    public final int offset;

    public ByteArraySlice(byte[] bytes, int offset, int length) {
        super(bytes);
        checkRange(offset, offset + length, bytes.length);
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int getOffsetIntoBytes() {
        return this.offset;
    }

    @Override
    public final void copyToInternal(int count, byte[] target) {
        // Copies count bytes starting at this.offset into the start of target.
        System.arraycopy(this.bytes, this.offset, target, 0, count);
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final byte byteAt(int position) {
        // The OR is negative exactly when position is negative or position >= length. For example,
        // with length 4 and position 4, 4 - 5 = -1, so the check fails.
        if (((this.length - (position + 1)) | position) >= 0) {
            return this.bytes[this.offset + position];
        }
        if (position < 0) {
            throw new ArrayIndexOutOfBoundsException(LayoutSpacers.formatIndex(position, "Index < 0: "));
        }
        throw new ArrayIndexOutOfBoundsException(HashUtils.formatBounds(position, this.length, "Index > length: ", ", "));
    }

    /**
     * No bounds check here. Callers must keep index within 0..length-1, or the read reaches other
     * bytes of the backing array or throws.
     */
    @Override
    public final byte internalByteAt(int index) {
        return this.bytes[this.offset + index];
    }

}
