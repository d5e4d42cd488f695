/*
 * Encodes Java strings as UTF-8 into a caller-supplied byte array and decodes UTF-8 byte ranges
 * back into strings, rejecting malformed input. The mode field picks one of two implementations
 * for both directions. Mode 0 uses plain array indexing with its own bounds checks. Any other mode
 * writes through UnsafeMemory.putByte and decodes through the String constructor with a round-trip
 * check. Both encoders run an ASCII loop first and switch to a per-character loop at the first
 * char of 128 or more.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;

public final class Utf8Codec extends StringCodec {
    /**
     * 0 selects the indexed paths; any other value selects the UnsafeMemory encoder and the
     * String-based decoder.
     */
    public final int mode;

    public Utf8Codec(int i) {
        this.mode = i;
    }

    /**
     * Writes str from offset using at most remaining bytes and returns the index just past the
     * last byte written. For example, "é" at offset 5 puts 0xC3 at 5 and 0xA9 at 6 and returns 7.
     */
    @Override
    public final int encode(byte[] bArr, int offset, int remaining, String str) {
        switch (mode) {
            case 0 -> {
                int length = str.length();
                int limit = remaining + offset;
                int i = 0;
                // ASCII fast path
                while (i < length && i + offset < limit) {
                    char c = str.charAt(i);
                    if (c >= 128) break;
                    bArr[i + offset] = (byte) c;
                    i++;
                }
                // The ASCII loop also stops when the range is full. In that case the slow loop
                // throws ArrayIndexOutOfBoundsException at the first char that does not fit.
                if (i == length) {
                    return offset + length;
                }

                // UTF-8 slow path
                int pos = offset + i;
                for (; i < length; i++) {
                    char c = str.charAt(i);
                    if (c < 128 && pos < limit) {
                        bArr[pos++] = (byte) c;
                    } else if (c < 2048 && pos <= limit - 2) {
                        // The byte cast keeps the low eight bits, so 960 contributes the 110 lead
                        // prefix, and masking with '?' (63) keeps six bits for the continuation
                        // byte.
                        bArr[pos++] = (byte) (960 | (c >>> 6));
                        bArr[pos++] = (byte) ((c & '?') | 128);
                    } else if ((55296 <= c && c <= 57343) || pos > limit - 3) {
                        // With four bytes free the char must be a surrogate, since a non-surrogate
                        // only lands here when fewer than three bytes remain.
                        if (pos <= limit - 4) {
                            if (i + 1 != str.length()) {
                                char nextChar = str.charAt(i + 1);
                                // A high surrogate followed by its low surrogate becomes one code
                                // point above 0xFFFF, written as four bytes. i then advances an
                                // extra step so the loop skips the low surrogate.
                                if (Character.isSurrogatePair(c, nextChar)) {
                                    int codepoint = Character.toCodePoint(c, nextChar);
                                    bArr[pos++] = (byte) (240 | (codepoint >>> 18));
                                    bArr[pos++] = (byte) (((codepoint >>> 12) & 63) | 128);
                                    bArr[pos++] = (byte) (((codepoint >>> 6) & 63) | 128);
                                    bArr[pos++] = (byte) ((codepoint & 63) | 128);
                                    i++;
                                    continue;
                                }
                                i++;
                            }
                            // A surrogate without a valid partner, including one at the end of the
                            // string, is rejected with UnpairedSurrogateException.
                            throw new UnpairedSurrogateException(i - 1, length);
                        }
                        // When space runs out, an unpaired surrogate is still reported as such
                        // before the bounds error.
                        if (55296 <= c && c <= 57343 && (i + 1 == str.length() || !Character.isSurrogatePair(c, str.charAt(i + 1)))) {
                            throw new UnpairedSurrogateException(i, length);
                        }
                        throw new ArrayIndexOutOfBoundsException("Failed writing " + c + " at index " + pos);
                    } else {
                        bArr[pos++] = (byte) (480 | (c >>> 12));
                        bArr[pos++] = (byte) (((c >>> 6) & 63) | 128);
                        bArr[pos++] = (byte) ((c & '?') | 128);
                    }
                }
                return pos;
            }
            default -> {
                long j = offset;
                long j2 = remaining + j;
                int length2 = str.length();
                // Requires str to have no more chars than remaining and offset plus remaining to
                // fit in bArr. Every char needs at least one byte, so this keeps the ASCII loop
                // below in range without per-byte checks.
                if (length2 > remaining || bArr.length - remaining < offset) {
                    throw new ArrayIndexOutOfBoundsException("Failed writing " + str.charAt(length2 - 1) + " at index " + (offset + remaining));
                }
                long j3 = j;
                int i2 = 0;
                while (i2 < length2) {
                    char cCharAt = str.charAt(i2);
                    if (cCharAt >= 128) {
                        // Leave the ASCII fast path at the first non-ASCII char
                        break;
                    }
                    // j3 and j2 are long counterparts of pos and limit in mode 0, passed as the
                    // index to UnsafeMemory.putByte.
                    UnsafeMemory.putByte(bArr, j3, (byte) cCharAt);
                    i2++;
                    j3++;
                }

                if (i2 == length2) {
                    return (int) j3;
                }
                while (i2 < length2) {
                    char cCharAt2 = str.charAt(i2);
                    if (cCharAt2 < 128 && j3 < j2) {
                        UnsafeMemory.putByte(bArr, j3, (byte) cCharAt2);
                        j3++;
                    } else if (cCharAt2 < 2048 && j3 <= j2 - 2) {
                        long j5 = j3 + 1;
                        UnsafeMemory.putByte(bArr, j3, (byte) (960 | (cCharAt2 >>> 6)));
                        j3 += 2;
                        UnsafeMemory.putByte(bArr, j5, (byte) ((cCharAt2 & '?') | 128));
                    } else if ((55296 <= cCharAt2 && cCharAt2 <= 57343) || j3 > j2 - 3) {
                        if (j3 <= j2 - 4) {
                            int i3 = i2 + 1;
                            if (i3 != length2) {
                                char cCharAt3 = str.charAt(i3);
                                if (Character.isSurrogatePair(cCharAt2, cCharAt3)) {
                                    int codePoint = Character.toCodePoint(cCharAt2, cCharAt3);
                                    byte b = (byte) (240 | (codePoint >>> 18));
                                    UnsafeMemory.putByte(bArr, j3, b);
                                    UnsafeMemory.putByte(bArr, j3 + 1, (byte) (((codePoint >>> 12) & 63) | 128));
                                    UnsafeMemory.putByte(bArr, j3 + 2, (byte) (((codePoint >>> 6) & 63) | 128));
                                    UnsafeMemory.putByte(bArr, j3 + 3, (byte) ((codePoint & 63) | 128));
                                    j3 += 4;
                                    i2 = i3;
                                } else {
                                    i2 = i3;
                                    throw new UnpairedSurrogateException(i2 - 1, length2);
                                }
                            } else {
                                throw new UnpairedSurrogateException(i2 - 1, length2);
                            }
                        } else {
                            if (55296 <= cCharAt2 && cCharAt2 <= 57343) {
                                int i4 = i2 + 1;
                                if (i4 == length2 || !Character.isSurrogatePair(cCharAt2, str.charAt(i4))) {
                                    throw new UnpairedSurrogateException(i2, length2);
                                }
                            }
                            throw new ArrayIndexOutOfBoundsException("Failed writing " + cCharAt2 + " at index " + j3);
                        }
                    } else {
                        UnsafeMemory.putByte(bArr, j3, (byte) (480 | (cCharAt2 >>> 12)));
                        UnsafeMemory.putByte(bArr, j3 + 1, (byte) (((cCharAt2 >>> 6) & 63) | 128));
                        UnsafeMemory.putByte(bArr, j3 + 2, (byte) ((cCharAt2 & '?') | 128));
                        j3 += 3;
                    }
                    i2++;
                }
                return (int) j3;
            }
        }
    }

    @Override
    public final String decode(int offset, int length, byte[] bArr) throws InvalidUtf8Exception {
        switch (mode) {
            case 0 -> {
                int length4 = length + offset;
                // OR-ing the three values gives a negative result if any one is negative. So one
                // test checks that offset and length are non-negative and that offset + length
                // stays within the array.
                if ((offset | length | (bArr.length - length4)) >= 0) {
                    int i = length4 - offset;
                    // Sized to the byte count, because no UTF-8 sequence decodes to more chars
                    // than it has bytes; a four-byte sequence gives two chars.
                    char[] cArr = new char[i];
                    int i2 = offset;
                    int i3 = 0;
                    // Bytes are signed, so b >= 0 means 0x00 to 0x7F, the ASCII bytes that map
                    // one-to-one to chars.
                    while (i2 < length4 && bArr[i2] >= 0) {
                        cArr[i3] = (char) bArr[i2];
                        i2++;
                        i3++;
                    }
                    int i4 = i2;
                    int i5 = i3;
                    while (i4 < length4) {
                        int next = i4 + 1;
                        byte b = bArr[i4];
                        if (b >= 0) {
                            cArr[i5] = (char) b;
                            i4++;
                            i5++;
                            while (i4 < length4 && bArr[i4] >= 0) {
                                cArr[i5] = (char) bArr[i4];
                                i4++;
                                i5++;
                            }
                        } else {
                            // Signed ranges classify the lead byte: below -32 (0x80 to 0xDF) means
                            // two bytes, below -16 (0xE0 to 0xEF) means three, anything higher
                            // means four.
                            if (b < -32) {
                                // two-byte sequence
                                if (next >= length4) {
                                    throw InvalidUtf8Exception.create();
                                }
                                int i6 = i4 + 2;
                                byte b2 = bArr[next];
                                // b < -62 rejects 0x80 to 0xC1, which covers stray continuation
                                // bytes and the overlong leads 0xC0 and 0xC1.
                                if (b < -62 || ByteClassifier.isMalformed(b2)) {
                                    throw InvalidUtf8Exception.create();
                                }
                                cArr[i5] = (char) (((b & 31) << 6) | (b2 & 63));
                                i4 = i6;
                            } else if (b < -16) {
                                // three-byte sequence
                                if (next >= length4 - 1) {
                                    throw InvalidUtf8Exception.create();
                                }
                                byte b3 = bArr[next];
                                byte b4 = bArr[i4 + 2];
                                i4 += 3;
                                // After lead 0xE0 (-32) the second byte must be at least 0xA0,
                                // which rejects overlong forms. After 0xED (-19) it must be below
                                // 0xA0, which refuses surrogate code points.
                                if (ByteClassifier.isMalformed(b3) || ((b == -32 && b3 < -96) || ((b == -19 && b3 >= -96) || ByteClassifier.isMalformed(b4)))) {
                                    throw InvalidUtf8Exception.create();
                                }
                                cArr[i5] = (char) ((b4 & 63) | ((b & 15) << 12) | ((b3 & 63) << 6));
                            } else {
                                // four-byte sequence, written as a surrogate pair
                                if (next >= length4 - 2) {
                                    throw InvalidUtf8Exception.create();
                                }
                                byte b5 = bArr[next];
                                byte b6 = bArr[i4 + 2];
                                byte b7 = bArr[i4 + 3];
                                i4 += 4;
                                if (ByteClassifier.isMalformed(b5) || (b5 + 112 + (b << 28)) >> 30 != 0 || ByteClassifier.isMalformed(b6) || ByteClassifier.isMalformed(b7)) {
                                    throw InvalidUtf8Exception.create();
                                }
                                int codePoint = ((b5 & 63) << 12) | ((b & 7) << 18) | ((b6 & 63) << 6) | (b7 & 63);
                                // Splits the code point into a UTF-16 pair. For U+1F600, 0x1F600
                                // >>> 10 is 125, plus 55232 gives 0xD83D; 0x1F600 & 1023 is 512,
                                // plus 56320 gives 0xDE00.
                                cArr[i5] = (char) ((codePoint >>> 10) + 55232);
                                cArr[i5 + 1] = (char) ((codePoint & 1023) + 56320);
                                i5++;
                            }
                            i5++;
                        }
                    }

                    return new String(cArr, 0, i5);
                }
                throw new ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d", Integer.valueOf(bArr.length), Integer.valueOf(offset), Integer.valueOf(length)));
            }
            default -> {
                Charset charset = Charsets2.utf8;
                // The String constructor replaces malformed input with U+FFFD (65533) instead of
                // failing, so the result is checked afterwards.
                String str = new String(bArr, offset, length, charset);
                // With no U+FFFD present, decoding was clean. Otherwise re-encoding must reproduce
                // the input bytes exactly, which holds only when U+FFFD was in the input itself.
                if (str.indexOf(65533) < 0 || Arrays.equals(str.getBytes(charset), Arrays.copyOfRange(bArr, offset, length + offset))) {
                    return str;
                }
                throw InvalidUtf8Exception.create();
            }
        }
    }
}
