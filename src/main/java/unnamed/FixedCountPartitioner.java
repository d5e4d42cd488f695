/*
 * Splits a total size into a fixed number of grid cells by passing the stored count and the
 * spacing to LazyGridComposables.splitCellSizes. Two instances with the same count are equal.
 */
package unnamed;

import androidx.compose.ui.unit.Density;

import java.util.ArrayList;

public final class FixedCountPartitioner implements GridCellSpec {
    public final int count;

    public FixedCountPartitioner(int count) {
        this.count = count;
        // A count of zero or below is rejected here, so every constructed instance holds a count
        // of at least 1.
        if (count <= 0) {
            ThrowHelper.throwIllegalArgumentFromValue(InteropUtils.formatIntString(count, "Provided count ", " should be larger than zero"));
            throw null;
        }
    }

    @Override
    public final ArrayList cellSizes(Density density, int totalSize, int spacing) {
        return LazyGridComposables.splitCellSizes(totalSize, this.count, spacing);
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof FixedCountPartitioner) && this.count == ((FixedCountPartitioner) obj).count;
    }

    @Override
    public final int hashCode() {
        return -this.count;
    }
}
