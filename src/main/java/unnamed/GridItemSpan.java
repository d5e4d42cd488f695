/*
 * Immutable wrapper around one packed long that compares by that value alone; hashCode folds the
 * high 32 bits into the low 32 with XOR, so packedValue 0x100000001 hashes to 1 ^ 1 = 0.
 */
package unnamed;

public final class GridItemSpan {

    public final long packedValue;

    public GridItemSpan(long packedValue) {
        this.packedValue = packedValue;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof GridItemSpan) {
            long otherValue = ((GridItemSpan)other).packedValue;
            if (this.packedValue == otherValue) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        long value = this.packedValue;
        return (int)(value ^ value >>> 32);
    }

    @Override
    public final String toString() {
        return "GridItemSpan(packedValue=" + this.packedValue + ")";
    }
}
