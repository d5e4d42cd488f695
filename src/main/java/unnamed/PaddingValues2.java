/*
 * Holds four Dp paddings as raw floats and gives them value equality and hashing. Both equals()
 * and hashCode() read exactly the same four fields, so equal instances always hash alike.
 */
package unnamed;

import androidx.compose.ui.unit.Dp;

public final class PaddingValues2 {
    public final float start;
    public final float top;
    public final float end;
    public final float bottom;

    public PaddingValues2(float start, float top, float end, float bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // A null or any other type is unequal; the null test is already covered by instanceof.
        if (other == null || !(other instanceof PaddingValues2)) return false;
        PaddingValues2 that = (PaddingValues2) other;
        // All four sides must match under Dp equality; one differing side makes the objects
        // unequal.
        if (!(Dp.equals_impl0(this.start, that.start) && Dp.equals_impl0(this.top, that.top) && Dp.equals_impl0(this.end, that.end) && Dp.equals_impl0(this.bottom, that.bottom))) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        int start = Dp.hashCode_impl(this.start);
        // Start is hashed and multiplied by 31, then top and end are folded in with multiplier 31,
        // and bottom's hash is added last.
        int hash = InteropUtils.combineDpHash(InteropUtils.combineDpHash(start * 31, 31, this.top), 31, this.end);
        return Dp.hashCode_impl(this.bottom) + hash;
    }
}
