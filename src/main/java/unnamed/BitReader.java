/*
 * Reads bit fields and Exp-Golomb codes from a byte array, with the constructor's mode deciding
 * both the bit order and what the three position fields mean. In mode 2, bytePosition is the byte
 * index, bitOffset is the bit within that byte (0 is the most significant bit) and limit is the
 * byte count. The other modes keep the byte index in bitOffset, the bit index in limit and the
 * byte count in bytePosition. Mode 3 reads the most significant bit first and steps over 0x03
 * emulation prevention bytes, while the remaining modes, including mode 4, read the least
 * significant bit first. Helpers such as bitsLeft, alignToByte, readBytes, setBitPosition and
 * skipBytes use the mode 2 field roles whatever the mode; canSkipBits, hasMoreRbspData and
 * isEmulationPrevention use the mode 3 roles.
 */
package unnamed;

public final class BitReader {
    public int bitOffset;
    public int bytePosition;
    public byte[] data;
    public int limit;
    // Reading variant chosen by the constructor; the meaning of the position fields differs between variants.
    public final int mode;

    public BitReader(int bytePosition, int bitOffset) {
        this.mode = 0;
        this.bytePosition = bytePosition;
        this.bitOffset = bitOffset;
        this.data = new byte[bitOffset * 2 - 1];
        this.limit = 0;
    }

    /**
     * Fails through Checks.checkState unless the read position lies inside the data, or sits
     * exactly at its end with no partial bit. Mode 2 compares bytePosition with limit and needs
     * bitOffset 0 at the end; every other mode compares bitOffset with bytePosition and needs
     * limit 0 there. Example: with a 4-byte limit, byte 4 bit 0 passes and byte 4 bit 1 fails.
     */
    public void checkState() {
        switch (this.mode) {
            case 2: {
                int position = this.bytePosition;
                boolean valid;
                if (position >= 0) {
                    int end = this.limit;
                    if (position < end || position == end && this.bitOffset == 0) {
                        valid = true;
                    } else {
                        valid = false;
                    }
                } else {
                    valid = false;
                }
                Checks.checkState(valid);
                return;
            }
            default: {
                int position = this.bitOffset;
                boolean valid;
                if (position >= 0) {
                    int end = this.bytePosition;
                    if (position < end || position == end && this.limit == 0) {
                        valid = true;
                    } else {
                        valid = false;
                    }
                } else {
                    valid = false;
                }
                Checks.checkState(valid);
                return;
            }
        }
    }

    /**
     * Counts the unread bits using the mode 2 roles; for example limit 10, byte 3, bit 5 gives (10
     * - 3) * 8 - 5 = 51.
     */
    public int bitsLeft() {
        return (this.limit - this.bytePosition) * 8 - this.bitOffset;
    }

    /**
     * Moves to the start of the next byte unless the position is already aligned, in which case it
     * stays where it is; uses the mode 2 roles.
     */
    public void alignToByte() {
        if (this.bitOffset == 0) {
            return;
        }
        this.bitOffset = 0;
        ++this.bytePosition;
        this.checkState();
    }

    /**
     * Reports, without moving, whether numBits more bits fit before the byte limit in the mode 3
     * roles. The target is first computed as whole bytes plus bits with one carry (byte 0 bit 6
     * plus 5 bits gives byte 1 bit 3). Each 0x00 0x00 0x03 byte between the old and the new byte
     * index then pushes the target one byte further.
     */
    public boolean canSkipBits(int numBits) {
        int position = this.bitOffset;
        int byteSkip = numBits / 8;
        int newPosition = position + byteSkip;
        int newOffset = this.limit + numBits - byteSkip * 8;
        if (newOffset > 7) {
            newPosition++;
            newOffset -= 8;
        }
        boolean canSkip = true;
        // The scan stops once the target reaches the limit. After a prevention byte the next two
        // indices are skipped, since the 0x03 sits within the two bytes before each of them, so
        // neither can be a prevention byte.
        while (++position <= newPosition && newPosition < this.bytePosition) {
            if (this.isEmulationPrevention(position)) {
                newPosition++;
                position += 2;
            }
        }
        int end = this.bytePosition;
        // Returns false when the target passes the limit, or lands on it with a partial bit;
        // landing exactly on the limit at bit 0 is allowed.
        return newPosition >= end && (newPosition != end || newOffset != 0) ? false : canSkip;
    }

    /**
     * Peeks ahead in the mode 3 roles: it counts the zero bits up to the first one bit, restores
     * the saved byte and bit index, then asks canSkipBits whether the 2n + 1 bits of an Exp-Golomb
     * code with n leading zeros fit from the saved position. It returns false whenever the scan
     * ended at the byte limit, either because the data ran out or because that one bit was the
     * last bit.
     */
    public boolean hasMoreRbspData() {
        int savedPosition = this.bitOffset;
        int savedOffset = this.limit;
        int leadingZeros = 0;
        while (this.bitOffset < this.bytePosition && !this.readBit()) {
            leadingZeros++;
        }
        int reachedEnd = this.bitOffset == this.bytePosition ? 1 : 0;
        // readBit only moves these two fields in this role layout, so restoring them leaves the
        // position where the caller had it.
        this.bitOffset = savedPosition;
        this.limit = savedOffset;
        return reachedEnd == 0 && this.canSkipBits(leadingZeros * 2 + 1);
    }

    /**
     * Only valid on a byte boundary in the mode 2 roles; a pending bit offset fails the check.
     */
    public int getBytePosition() {
        Checks.checkState(this.bitOffset == 0);
        return this.bytePosition;
    }

    /**
     * Absolute bit index from the mode 2 fields; byte 3 bit 5 gives 29, which is the inverse of
     * setBitPosition.
     */
    public int getBitPosition() {
        return this.bytePosition * 8 + this.bitOffset;
    }

    /**
     * Modes 2 and 3 test the bit selected by 128 >> bit index, so bit 0 is the top bit; the other
     * modes shift the byte right by the bit index, so bit 0 is the lowest bit. Each branch then
     * advances one bit through the move logic that mode uses.
     */
    public boolean readBit() {
        switch (this.mode) {
            case 2: {
                boolean bit = (this.data[this.bytePosition] & 128 >> this.bitOffset) != 0;
                this.advanceBit();
                return bit;
            }
            case 3: {
                boolean bit = (this.data[this.bitOffset] & 128 >> this.limit) != 0;
                this.advanceBit();
                return bit;
            }
            default: {
                boolean bit = ((this.data[this.bitOffset] & 0xff) >> this.limit & 1) == 1;
                this.skipBits(1);
                return bit;
            }
        }
    }

    /**
     * Returns up to 32 bits as an int; the first bit read ends up most significant in modes 2 and
     * 3, and least significant in the other modes.
     */
    public int readBits(int numBits) {
        int mode = this.mode;
        int result = 0;
        int oneByte = 1;
        switch (mode) {
            case 2:
                // A zero count returns 0 at once. Without this guard the mask -1 >>> 32 would be
                // all ones, because Java only uses the low five bits of a shift distance.
                if (numBits != 0) {
                    // Adds the count to the bit index, then consumes whole bytes while more than 8
                    // bits remain, shifting each one left by the bits still owed. Example: byte 0
                    // bit 4, 6 bits, data 0xAB 0xCD; 0xAB << 2 gives 0x2AC, 0xCD >> 6 adds 3, and
                    // masking to 6 bits leaves 0x2F.
                    this.bitOffset += numBits;
                    int value = 0;
                    int offset;
                    while (true) {
                        offset = this.bitOffset;
                        if (offset <= 8) {
                            break;
                        }
                        offset -= 8;
                        this.bitOffset = offset;
                        value |= (this.data[this.bytePosition++] & 0xff) << offset;
                    }
                    byte[] bytes = this.data;
                    int position = this.bytePosition;
                    result = -1 >>> 32 - numBits & (value | (0xff & bytes[position]) >> 8 - offset);
                    // A read that ends exactly on a byte edge moves to bit 0 of the next byte,
                    // which keeps bitOffset below 8.
                    if (offset == 8) {
                        this.bitOffset = 0;
                        this.bytePosition = position + 1;
                    }
                    this.checkState();
                    return result;
                }
                return result;
            case 3: {
                // Same accumulation as mode 2, but with the byte index in bitOffset and the bit
                // index in limit. Each byte step moves by two when the next byte is an emulation
                // prevention byte, so the 0x03 after a 0x00 0x00 pair is skipped rather than read.
                this.limit += numBits;
                int value = 0;
                int offset;
                while (true) {
                    offset = this.limit;
                    int step = 2;
                    if (offset <= 8) {
                        break;
                    }
                    offset -= 8;
                    this.limit = offset;
                    byte[] bytes = this.data;
                    int position = this.bitOffset;
                    value |= (bytes[position] & 0xff) << offset;
                    if (!this.isEmulationPrevention(position + 1)) {
                        step = 1;
                    }
                    this.bitOffset = position + step;
                }
                byte[] bytes = this.data;
                int position = this.bitOffset;
                int bits = -1 >>> 32 - numBits & (value | (0xff & bytes[position]) >> 8 - offset);
                if (offset == 8) {
                    this.limit = 0;
                    this.bitOffset = position + (this.isEmulationPrevention(position + 1) ? 2 : oneByte);
                }
                this.checkState();
                return bits;
            }
            default: {
                // Takes the rest of the current byte from the bit index upward, then ORs in
                // further whole bytes above the bits already taken, and finally lets skipBits move
                // and range-check the position. Example: bit index 6, 5 bits, bytes 0xC0 0x05; the
                // first byte gives 3 in 2 bits, 0x05 << 2 adds 20, and masking to 5 bits returns
                // 23.
                int position = this.bitOffset;
                int taken = Math.min(numBits, 8 - this.limit);
                byte[] bytes = this.data;
                int next = position + 1;
                int value = (bytes[position] & 0xff) >> this.limit & 255 >> 8 - taken;
                while (taken < numBits) {
                    value |= (bytes[next] & 0xff) << taken;
                    taken += 8;
                    next++;
                }
                this.skipBits(numBits);
                return value & -1 >>> 32 - numBits;
            }
        }
    }

    /**
     * Copies numBits bits into buffer in the mode 2 roles, most significant bit first, starting
     * from any bit offset. A trailing partial byte is placed in the top bits of buffer[numBits /
     * 8], and the lower bits of that byte keep their old value.
     */
    public void readBytes(int numBits, byte[] buffer) {
        int fullBytes = numBits >> 3;
        for (int index = 0; index < fullBytes; index++) {
            byte[] bytes = this.data;
            int position = this.bytePosition;
            int nextPosition = this.bytePosition = position + 1;
            byte current = bytes[position];
            int offset = this.bitOffset;
            // Each output byte joins the current byte's low 8 - offset bits with the next byte's
            // top offset bits; with offset 0 the second part shifts away to nothing.
            byte high = buffer[index] = (byte) (current << offset);
            buffer[index] = (byte) ((0xff & bytes[nextPosition]) >> 8 - offset | high);
        }
        int remaining = numBits & 7;
        if (remaining == 0) {
            return;
        }
        // Clears the top bits that will receive data; for 3 bits the mask 255 >> 3 keeps the low
        // five bits.
        byte cleared = buffer[fullBytes] &= 255 >> remaining;
        int offset = this.bitOffset;
        // When the bits cross into the next byte, the tail of the current byte goes in first and
        // bitOffset turns negative, so the addition below lands on the right bit of the next byte.
        // For offset 6 and 3 bits it becomes -2 and then 1.
        if (offset + remaining > 8) {
            buffer[fullBytes] = (byte) (cleared | (this.data[this.bytePosition++] & 0xff) << offset);
            this.bitOffset = offset - 8;
        }
        int newOffset = this.bitOffset + remaining;
        this.bitOffset = newOffset;
        byte[] bytes = this.data;
        int position = this.bytePosition;
        buffer[fullBytes] = (byte) ((byte) ((0xff & bytes[position]) >> 8 - newOffset << 8 - remaining) | buffer[fullBytes]);
        if (newOffset == 8) {
            this.bitOffset = 0;
            position++;
            this.bytePosition = position;
        }
        this.checkState();
    }

    /**
     * Reads up to 64 bits as an unsigned value. Above 32, the first numBits - 32 bits form the
     * high word and the next 32 bits the low word, so 40 bits are read as 8 and then 32. Masking
     * with 0xFFFFFFFFL stops a 32-bit value with its top bit set from turning negative.
     */
    public long readUnsignedLong(int numBits) {
        if (numBits <= 32) {
            int value = this.readBits(numBits);
            int sdkLevel = PlatformUtil.sdkInt;
            return 0xFFFFFFFFL & value;
        }
        int high = this.readBits(numBits - 32);
        int low = this.readBits(32);
        int sdkLevel = PlatformUtil.sdkInt;
        return 0xFFFFFFFFL & low | (high & 0xFFFFFFFFL) << 32;
    }

    /**
     * Copies length whole bytes from a byte boundary in the mode 2 roles, then range-checks the
     * new position.
     */
    public void readAlignedBytes(int length, byte[] buffer) {
        Checks.checkState(this.bitOffset == 0);
        System.arraycopy(this.data, this.bytePosition, buffer, 0, length);
        this.bytePosition += length;
        this.checkState();
    }

    /**
     * Decodes unsigned Exp-Golomb: n zero bits, a one bit, then n more bits that are added to 2^n
     * - 1. Example: 00101 has n = 2 and suffix 01, giving 3 + 1 = 4; a single 1 bit gives 0.
     */
    public int readUnsignedExpGolomb() {
        int noSuffix = 0;
        int leadingZeros = 0;
        while (!this.readBit()) {
            leadingZeros++;
        }
        return (1 << leadingZeros) - 1 + (leadingZeros > 0 ? this.readBits(leadingZeros) : noSuffix);
    }

    /**
     * Maps the unsigned code k to (k + 1) / 2, positive for odd k and negative for even k: 0, 1,
     * 2, 3, 4 become 0, 1, -1, 2, -2.
     */
    public int readSignedExpGolomb() {
        int value = this.readUnsignedExpGolomb();
        int sign = value % 2 == 0 ? -1 : 1;
        return (value + 1) / 2 * sign;
    }

    /**
     * Points the reader at new data in the mode 2 roles, at byte 0 bit 0 with limit as the byte
     * count; the array reference is stored as given.
     */
    public void resetTo(int limit, byte[] data) {
        this.data = data;
        this.bytePosition = 0;
        this.bitOffset = 0;
        this.limit = limit;
    }

    /**
     * Adopts the cursor's array and limit, and starts at the cursor's byte position, converted to
     * bits so that setBitPosition can split it and range-check it.
     */
    public void resetFrom(ByteCursor byteCursor) {
        byte[] bytes = byteCursor.data;
        this.resetTo(byteCursor.limit, bytes);
        this.setBitPosition(byteCursor.position * 8);
    }

    /**
     * Splits an absolute bit index into a byte and a bit in the mode 2 roles; 29 becomes byte 3
     * bit 5.
     */
    public void setBitPosition(int position) {
        this.bitOffset = position - (this.bytePosition = position / 8) * 8;
        this.checkState();
    }

    // True for the 0x03 byte of a 0x00 0x00 0x03 sequence.
    public boolean isEmulationPrevention(int index) {
        // The index must lie in [2, bytePosition), where bytePosition is the byte count in the
        // mode 3 roles, so that both preceding bytes exist and the index is inside the data.
        if (2 <= index && index < this.bytePosition) {
            byte[] bytes = this.data;
            if (bytes[index] == 3 && bytes[index - 2] == 0 && bytes[index - 1] == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves one bit forward. Mode 2 wraps bit 8 to bit 0 of the next byte. The other modes do the
     * same with the byte index in bitOffset and the bit index in limit, stepping two bytes when
     * the next one is an emulation prevention byte.
     */
    public void advanceBit() {
        switch (this.mode) {
            case 2:
                if (++this.bitOffset == 8) {
                    this.bitOffset = 0;
                    this.bytePosition++;
                }
                this.checkState();
                return;
            default: {
                int offset = this.limit;
                int oneByte = 1;
                if ((this.limit = offset + 1) == 8) {
                    this.limit = 0;
                    int position = this.bitOffset;
                    this.bitOffset = position + (this.isEmulationPrevention(position + 1) ? 2 : oneByte);
                }
                this.checkState();
                return;
            }
        }
    }

    /**
     * Moves numBits forward by splitting them into whole bytes and leftover bits, carrying once
     * when the bit index passes 7. Example in mode 2: byte 2 bit 6 plus 11 bits gives byte 3 bit
     * 9, carried to byte 4 bit 1, which is bit 33 = 22 + 11.
     */
    public void skipBits(int numBits) {
        switch (this.mode) {
            case 2: {
                int byteSkip = numBits / 8;
                int position = this.bytePosition + byteSkip;
                this.bytePosition = position;
                int offset = numBits - byteSkip * 8 + this.bitOffset;
                this.bitOffset = offset;
                if (offset > 7) {
                    position++;
                    this.bytePosition = position;
                    offset -= 8;
                    this.bitOffset = offset;
                }
                this.checkState();
                return;
            }
            case 3: {
                int start = this.bitOffset;
                int byteSkip = numBits / 8;
                int position = start + byteSkip;
                this.bitOffset = position;
                int offset = numBits - byteSkip * 8 + this.limit;
                this.limit = offset;
                if (offset > 7) {
                    position++;
                    this.bitOffset = position;
                    offset -= 8;
                    this.limit = offset;
                }
                // Walks the bytes after the start up to the new byte index. Each prevention byte
                // it meets pushes the end one byte further, and the walk extends as the end grows.
                while (true) {
                    start++;
                    if (start > this.bitOffset) {
                        break;
                    }
                    if (this.isEmulationPrevention(start)) {
                        this.bitOffset++;
                        start += 2;
                    }
                }
                this.checkState();
                return;
            }
            default: {
                // Same split and carry with the byte index in bitOffset and the bit index in
                // limit, followed inline by the same range test that checkState applies for these
                // roles.
                int byteSkip = numBits / 8;
                int position = this.bitOffset += byteSkip;
                int offset = numBits - byteSkip * 8 + this.limit;
                this.limit = offset;
                boolean valid = true;
                if (offset > 7) {
                    this.bitOffset = position + 1;
                    offset -= 8;
                    this.limit = offset;
                }
                int current = this.bitOffset;
                if (current >= 0) {
                    int end = this.bytePosition;
                    if (current >= end && (current != end || this.limit != 0)) {
                        valid = false;
                    }
                } else {
                    valid = false;
                }
                Checks.checkState(valid);
                return;
            }
        }
    }

    /**
     * Skips whole bytes in the mode 2 roles; requires a byte boundary.
     */
    public void skipBytes(int numBytes) {
        Checks.checkState(this.bitOffset == 0);
        this.bytePosition += numBytes;
        this.checkState();
    }

    /**
     * Mode 4 reader over the full array: the byte count data.length goes in bytePosition, and
     * reading starts at byte 0 bit 0.
     */
    public BitReader(byte[] data) {
        this.mode = 4;
        this.data = data;
        this.bytePosition = data.length;
    }

    /**
     * Mode 3 reader starting at byte bitOffset, bit 0, with bytePosition as the byte count; the
     * position is range-checked at once.
     */
    public BitReader(byte[] data, int bitOffset, int bytePosition) {
        this.mode = 3;
        this.data = data;
        this.bitOffset = bitOffset;
        this.bytePosition = bytePosition;
        this.limit = 0;
        this.checkState();
    }

    /**
     * Mode 2 reader over the first limit bytes, starting at byte 0 bit 0.
     */
    public BitReader(byte[] data, int limit) {
        this.mode = 2;
        this.data = data;
        this.limit = limit;
    }

    /**
     * Mode 1 reader with every position field supplied by the caller.
     */
    public BitReader(int bytePosition, byte[] data, int bitOffset, int limit) {
        this.mode = 1;
        this.bytePosition = bytePosition;
        this.bitOffset = bitOffset;
        this.limit = limit;
        this.data = data;
    }

    /**
     * Mode 2 reader over PlatformUtil.EMPTY_BYTES with limit 0; resetTo or resetFrom can later
     * supply real data.
     */
    public BitReader() {
        this.mode = 2;
        this.data = PlatformUtil.EMPTY_BYTES;
    }
}
