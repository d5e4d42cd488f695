/*
 * Gives a size as a fixed fraction of a rectangle's height; fraction 0.5 on a RectF 200 tall gives
 * 100.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class RelativeHeightSize implements oy0
{
    public final float fraction;
    
    public RelativeHeightSize(final float fraction) {
        this.fraction = fraction;
    }
    
    @Override
    public final float a(final RectF rectF) {
        return this.fraction * rectF.height();
    }
    
    @Override
    public final boolean equals(final Object o) {
        // Uses float ==, so a NaN fraction never equals another.
        return this == o || (o instanceof RelativeHeightSize && this.fraction == ((RelativeHeightSize)o).fraction);
    }
    
    @Override
    public final int hashCode() {
        // Arrays.hashCode of one element gives 31 plus Float.hashCode(fraction).
        return Arrays.hashCode(new Object[] { this.fraction });
    }
}
