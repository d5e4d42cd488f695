/*
 * Publishes a shared zero-length float array; the static block also sizes a long word array from
 * BitSetUtil and writes one marker byte into it.
 */
package unnamed;

import kotlin.collections.ArraysKt;

public abstract class FloatArrays {
    public static final float[] emptyFloats;

    static {
        long[] emptyWords = BitSetUtil.emptyWords;
        int lengthOf = BitSetUtil.lengthOf(0);
        int minCapacityBits = lengthOf > 0 ? Math.max(7, BitSetUtil.capacityOf(lengthOf)) : 0;
        if (minCapacityBits != 0) {
            // Converts a byte count to whole longs: with 7 slots, (7 + 15) & -8 gives 16, and >> 3
            // gives two longs.
            int container = ((minCapacityBits + 15) & (-8)) >> 3;
            long[] expandedWords = new long[container];
            emptyWords = expandedWords;
            ArraysKt.x(expandedWords);
        }
        long[] words = emptyWords;
        int containerIndex = minCapacityBits >> 3;
        // Each long holds eight bytes, so slot 7 lands in word 0 at bit 56, its top byte.
        int bitOffsetInContainer = (minCapacityBits & 7) << 3;
        long containerValue = words[containerIndex];
        // Marks the byte right after the last slot with all bits set.
        long setMask = 255L << bitOffsetInContainer;
        containerValue = (containerValue & (~setMask)) | setMask;
        words[containerIndex] = containerValue;
        float[] empty = new float[minCapacityBits];
        emptyFloats = new float[0];
    }
}
