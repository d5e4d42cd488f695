/*
 * Growable buffer of unsigned ints whose data array may be longer than size. snapshot returns a
 * boxed UIntArray copy of just the first size values.
 */
package unnamed;

import java.util.Arrays;

import kotlin.UIntArray;
import kotlin.ranges.RangesKt;

public final class UIntList extends GrowableBuffer {
    public int[] data;
    public int size;

    @Override
    public final Object snapshot() {
        return UIntArray.box_impl(UIntArray.constructor_impl_2(Arrays.copyOf(data, size)));
    }

    @Override
    public final void ensureCapacity(int n) {
        // Grows to at least double the current capacity: capacity 4 asked for 5 becomes 8, and
        // asked for 20 becomes 20.
        if (UIntArray.getSize_impl(this.data) < n) {
            int[] current = this.data;
            this.data = UIntArray.constructor_impl_2(Arrays.copyOf(current,
                    RangesKt.coerceAtLeast(n, UIntArray.getSize_impl(current) * 2)));
        }
    }

    @Override
    public final int size() {
        return size;
    }
}
