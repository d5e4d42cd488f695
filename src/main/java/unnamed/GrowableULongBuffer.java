/*
 * Stores unsigned longs in a long array whose first count entries are in use; snapshot copies just
 * those into a new boxed ULongArray.
 */
package unnamed;

import java.util.Arrays;

import kotlin.ULongArray;
import kotlin.ranges.RangesKt;

public final class GrowableULongBuffer extends GrowableBuffer {
    public long[] data;
    public int count;

    @Override
    public final Object snapshot() {
        return ULongArray.box_impl(ULongArray.constructor_impl_2(Arrays.copyOf(this.data, this.count)));
    }

    @Override
    public final void ensureCapacity(int v) {
        if (ULongArray.getSize_impl(this.data) < v) {
            // Grows to the larger of v and twice the current size: size 4 asked for 5 gives 8,
            // asked for 20 gives 20.
            this.data = ULongArray.constructor_impl_2(Arrays.copyOf(this.data, RangesKt.coerceAtLeast(v, ULongArray.getSize_impl(this.data) * 2)));
        }
    }

    @Override
    public final int size() {
        return this.count;
    }
}
