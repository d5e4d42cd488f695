/*
 * Growable float buffer: values is the backing array, size counts the slots in use, and toArray
 * copies out exactly that many.
 */
package unnamed;

import java.util.Arrays;

import kotlin.ranges.RangesKt;

public final class FloatList extends GrowableBuffer {
    public float[] values;
    public int size;

    @Override
    public final void ensureCapacity(int capacity)
    {
        if (this.values.length < capacity) {
            float[] current = this.values;
            // Grows to at least double the old length: requesting 11 on a length-8 array gives 16,
            // while requesting 20 gives 20.
            this.values = Arrays.copyOf(this.values, RangesKt.coerceAtLeast(capacity, (current.length * 2)));
        }
        return;
    }

    @Override
    public final Object toArray()
    {
        return Arrays.copyOf(this.values, this.getSize());
    }

    @Override
    public final int getSize()
    {
        return this.size;
    }
}
