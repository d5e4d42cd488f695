/*
 * Immutable set of four per-side border colors, each stored as a packed long color value. copy
 * builds a new instance in which any argument equal to 16 keeps this instance's color for that
 * side. equals compares each side with Color.equals_impl0. hashCode folds the sides in the order
 * top, right, bottom, left.
 */
package unnamed;

import androidx.compose.ui.graphics.Color;

public final class BorderColors
{
    public final long topColor;
    public final long rightColor;
    public final long bottomColor;
    public final long leftColor;
    
    public BorderColors(final long topColor, final long rightColor, final long bottomColor, final long leftColor) {
        this.topColor = topColor;
        this.rightColor = rightColor;
        this.bottomColor = bottomColor;
        this.leftColor = leftColor;
    }
    
    /**
     * Example: copy(16, c, 16, 16) returns a new instance with the same top, bottom and left
     * colors and only the right side replaced by c.
     */
    public final BorderColors copy(final long top, final long right, final long bottom, final long left) {
        long topColor = top;
        if (top == 16L) {
            topColor = this.topColor;
        }
        long rightColor = right;
        if (right == 16L) {
            rightColor = this.rightColor;
        }
        long bottomColor = bottom;
        if (bottom == 16L) {
            bottomColor = this.bottomColor;
        }
        long leftColor = left;
        if (left == 16L) {
            leftColor = this.leftColor;
        }
        return new BorderColors(topColor, rightColor, bottomColor, leftColor);
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && o instanceof BorderColors) {
            final BorderColors borderColors = (BorderColors)o;
            if (!Color.equals_impl0(this.topColor, borderColors.topColor)) {
                return false;
            }
            if (!Color.equals_impl0(this.rightColor, borderColors.rightColor)) {
                return false;
            }
            if (!Color.equals_impl0(this.bottomColor, borderColors.bottomColor)) {
                return false;
            }
            if (!Color.equals_impl0(this.leftColor, borderColors.leftColor)) {
                return false;
            }
            return true;
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        final int topHash = Color.hashCode_impl(this.topColor) * 31;
        // The right and bottom colors are combined with NodeUpdater.combineHash using multiplier
        // 31. Changing the fold order changes every hash value.
        final int rightHash = NodeUpdater.combineHash(this.rightColor, topHash, 31);
        final int bottomHash = NodeUpdater.combineHash(this.bottomColor, rightHash, 31);
        // The left color's hash is added last, with no further multiply.
        return Color.hashCode_impl(this.leftColor) + bottomHash;
    }
}
