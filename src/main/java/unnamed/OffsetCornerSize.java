/*
 * Corner size equal to another CornerSize plus a fixed offset, with the result clamped at zero.
 * The constructor flattens nested offsets, so delegate is never itself an OffsetCornerSize.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetCornerSize implements CornerSize
{
    public final CornerSize delegate;
    public final float offset;
    
    public OffsetCornerSize(float offset, CornerSize cornerSize) {
        // Nested offsets are folded into a single one.
        while (cornerSize instanceof OffsetCornerSize) {
            // Example: new OffsetCornerSize(2, new OffsetCornerSize(3, d)) stores offset 5 with
            // delegate d.
            offset += ((OffsetCornerSize)cornerSize).offset;
            cornerSize = ((OffsetCornerSize)cornerSize).delegate;
        }
        this.delegate = cornerSize;
        this.offset = offset;
    }
    
    @Override
    public final float getCornerSize(final RectF rectF) {
        // Example: a delegate size of 4 with offset -6 gives 0, not -2.
        return Math.max(0.0f, this.delegate.getCornerSize(rectF) + this.offset);
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OffsetCornerSize)) {
            return false;
        }
        final OffsetCornerSize offsetCornerSize = (OffsetCornerSize)o;
        // Both the delegate and the summed offset must match. Because of the flattening, different
        // nestings with the same total compare equal.
        return this.delegate.equals(offsetCornerSize.delegate) && this.offset == offsetCornerSize.offset;
    }
    
    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] { this.delegate, this.offset });
    }
}
