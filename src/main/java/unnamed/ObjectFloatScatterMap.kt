/*
 * Read side of an open-addressing map from object keys to float values, with keys and values in
 * parallel arrays indexed by slot. findKeyIndex probes groups of eight metadata bytes with
 * word-wide bit tricks, comparing a 7-bit hash fragment against all eight bytes at once. equals,
 * hashCode and toString share one scan: they walk each metadata word, skip words with no full
 * slot, and visit each full slot by its low byte. Subclasses must fill _capacity, _metadata, _keys
 * and _values consistently before any of these run.
 */
package unnamed

/**
 * Base of an open-addressing hash map from object keys to [Float] values.
 *
 * Each slot has one metadata byte in [_metadata]; a byte below 0x80 marks a full slot.
 */
abstract class ObjectFloatScatterMap {
    /**
     * Used as a bit mask on slot indexes in findKeyIndex, so it has to be one less than a power of
     * two.
     */
    @Suppress("PropertyName")
    @JvmField
    var _capacity: Int = 0

    /**
     * Count of full slots. equals compares it first, and toString uses it to place separators.
     */
    @Suppress("PropertyName")
    @JvmField
    var _size: Int = 0

    /**
     * Metadata bytes packed eight per long, low byte first. findKeyIndex always reads the word
     * after the group, so the array needs one word beyond the last full group.
     */
    @Suppress("PropertyName")
    lateinit var _metadata: LongArray

    /**
     * Parallel to _values: the key of slot i is here and its value is _values[i].
     */
    @Suppress("PropertyName")
    lateinit var _keys: Array<Any?>

    @Suppress("PropertyName")
    lateinit var _values: FloatArray

    /**
     * @return The index of the slot used by the specified [key], or -1 if
     * there is no such slot in the table
     */
    fun findKeyIndex(key: Any?): Int {
        var probeOffset = 0
        // Multiplies the key's hash (0 for null) and folds it with a 16-bit shift. The low 7 bits
        // (hash2) are matched per slot, and hash1 ushr 7 picks the first slot.
        val hash = (key?.hashCode() ?: 0) * -862048943
        val hash1 = hash xor (hash shl 16)
        val hash2 = hash1 and 0x7f
        val capacity = _capacity
        var index = hash1 ushr 7

        while (true) {
            // Masking with capacity wraps the probe back to the start of the table.
            val bucketIndex = index and capacity

            // Reads the 8 metadata bytes starting at bucketIndex
            val metadata = _metadata
            val slotIndex = bucketIndex shr 3
            val bitOffset = (bucketIndex and 7) shl 3
            // Joins two adjacent words so the eight bytes from bucketIndex sit from bit 0 upward.
            // For bucketIndex 10, slotIndex is 1 and bitOffset 16, so bytes 10 to 17 are read.
            // When bitOffset is 0 the mask term is zero and drops the next word, since a shift by
            // 64 would not clear it.
            val metaVector = ((metadata[slotIndex + 1] shl (64 - bitOffset)) and (-bitOffset.toLong() shr 63)) or
                (metadata[slotIndex] ushr bitOffset)

            // Bytes equal to hash2 end up with their high bit set (mask is 0x8080808080808080)
            val matchVector = (hash2 * 0x0101010101010101L) xor metaVector
            // Zero-byte test: a byte of matchVector is zero where metadata equals hash2, and that
            // byte gets its high bit set. A false mark can follow a true one, and the key
            // comparison below filters it out.
            var characterMatches = matchVector.inv() and (matchVector - 0x0101010101010101L) and -0x7f7f7f7f7f7f7f80L
            while (characterMatches != 0L) {
                // A marked byte has its high bit at position 8k+7, so trailing zeros shr 3 gives
                // k, the byte's offset in the group.
                val keyIndex = characterMatches.countTrailingZeroBits() shr 3

                val bucketOffset = (bucketIndex + keyIndex) and capacity

                if (_keys[bucketOffset] == key) {
                    return bucketOffset
                }
                // Clear the lowest bit to continue the search for set bits
                characterMatches = characterMatches and (characterMatches - 1L)
            }

            // An empty slot in the group ends the probe
            if ((metaVector and (metaVector.inv() shl 6) and -0x7f7f7f7f7f7f7f80L) != 0L) {
                // Reached when some byte has its high bit set and bit 1 clear; other non-full
                // bytes let the probe continue.
                return -1
            }

            // The step grows by 8 each round, so later groups start 8, 24 and 48 slots past the
            // first.
            probeOffset += 8
            index = bucketIndex + probeOffset
        }
    }

    /**
     * Checks sizes, then looks up each full slot's key in the other map and compares floats with
     * !=. So a NaN value never matches, while 0.0f matches -0.0f.
     */
    public override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is ObjectFloatScatterMap) {
            return false
        }
        if (other._size != _size) {
            return false
        }

        val m = _metadata
        // Words from 0 through size - 2 are scanned; the final word is never visited.
        val lastIndex = m.size - 2
        for (i in 0..lastIndex) {
            var slotCtrl = m[i]
            // Skips groups in which no slot is full
            if (((slotCtrl.inv() shl 7) and slotCtrl and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                // Gives 8 for words before lastIndex and 7 at lastIndex, because (i -
                // lastIndex).inv() ushr 31 is 1 only when i equals lastIndex.
                val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                for (j in 0 until bitCount) {
                    // A low byte below 0x80 marks a full slot. The shift by 8 after each step
                    // brings down the next slot's byte.
                    if ((slotCtrl and 0xffL) < 0x80L) {
                        val index = (i shl 3) + j
                        val key = _keys[index]
                        val value = _values[index]
                        // Make sure that the other map has the same key
                        val otherIndex = other.findKeyIndex(key)
                        if (otherIndex < 0) {
                            // A key missing from the other map is reported through DebugLog before
                            // returning false.
                            DebugLog.reportMissingKey("There is no key ", key, " in the map")
                            return false
                        }
                        if (value != other._values[otherIndex]) {
                            return false
                        }
                    }
                    slotCtrl = slotCtrl shr 8
                }

                if (bitCount != 8) {
                    break
                }
            }
        }
        return true
    }

    /**
     * Sums value bits XOR key hash over full slots. Addition does not depend on order, so equal
     * maps with different slot layouts hash alike.
     */
    public override fun hashCode(): Int {
        var result = 0
        val m = _metadata
        val lastIndex = m.size - 2
        for (i in 0..lastIndex) {
            var slotCtrl = m[i]
            if (((slotCtrl.inv() shl 7) and slotCtrl and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                for (j in 0 until bitCount) {
                    if ((slotCtrl and 0xffL) < 0x80L) {
                        val index = (i shl 3) + j
                        val key = _keys[index]
                        val value = _values[index]
                        result += value.toBits() xor (key?.hashCode() ?: 0)
                    }
                    slotCtrl = slotCtrl shr 8
                }

                if (bitCount != 8) {
                    break
                }
            }
        }
        return result
    }

    /**
     * Writes the entries in slot order as key=value. A key that is this map itself prints as
     * (this), which avoids endless recursion.
     */
    public override fun toString(): String {
        if (_size == 0) {
            return "{}"
        }
        val s = java.lang.StringBuilder()
        s.append('{')

        val m = _metadata
        val lastIndex = m.size - 2
        var written = 0
        for (i in 0..lastIndex) {
            var slotCtrl = m[i]
            if (((slotCtrl.inv() shl 7) and slotCtrl and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                for (j in 0 until bitCount) {
                    if ((slotCtrl and 0xffL) < 0x80L) {
                        val index = (i shl 3) + j
                        val key = _keys[index]
                        val value = _values[index]
                        s.append(if (key === this) "(this)" else key)
                        s.append('=')
                        s.append(value)

                        // The written count against _size keeps the comma and space off the last
                        // entry.
                        written++
                        if (written < _size) {
                            s.append(',').append(' ')
                        }
                    }
                    slotCtrl = slotCtrl shr 8
                }

                if (bitCount != 8) {
                    break
                }
            }
        }
        s.append('}')

        return s.toString()
    }
}
