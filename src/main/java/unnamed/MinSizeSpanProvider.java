/*
 * Grid cell sizing that fits as many cells across as possible, each at least minSize wide. It
 * passes the count to splitCrossAxisSizes, and equality and hashing depend only on minSize.
 */
package unnamed;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.Dp;

import java.util.ArrayList;

public final class MinSizeSpanProvider implements GridCellSizing {
    public final float minSize;

    public MinSizeSpanProvider(float f) {
        this.minSize = f;
        // A minimum size of zero or less is rejected at construction.
        if (Dp.compareTo_0680j_4_2(f, Dp.constructor_impl(0.0F)) <= 0) {
            DebugLog.throwWithMessage("Provided min size ", Dp.toString_impl(f), " should be larger than zero.");
            // not reached: throwWithMessage always throws
            throw null;
        }
    }

    @Override // unnamed.GridCellSizing
    public final ArrayList calculateCrossAxisCellSizes(Density density, int i, int i2) {
        // Count = (available + spacing) / (minPx + spacing), but at least 1. For example, 400 px
        // with spacing 8 and a 96 px minimum gives 408 / 104 = 3.
        return LazyGridComposables.splitCrossAxisSizes(i, Math.max((i + i2) / (density.roundToPx_0680j_4(this.minSize) + i2), 1), i2);
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof MinSizeSpanProvider)) {
            return false;
        }
        float f = ((MinSizeSpanProvider) obj).minSize;
        return Dp.equals_impl0(this.minSize, f);
    }

    public final int hashCode() {
        return Dp.hashCode_impl(this.minSize);
    }
}
