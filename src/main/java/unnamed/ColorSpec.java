/*
 * Factory helpers for RoundedShape corner sets. They build a shared, fully rounded shape with 50
 * percent per corner, shapes with one absolute size on all four corners, and shapes with four
 * separate absolute sizes. createCornerShapeOfDefault fills the corners it does not take from its
 * arguments with zero Dp.
 */
package unnamed;

import androidx.compose.ui.unit.Dp;

public abstract class ColorSpec {
    /**
     * Built once when the class loads and shared by every caller, instead of being created on each
     * use.
     */
    public static final RoundedShape circleCorners = createCircleCorners();

    public static final RoundedShape createCircleCorners() {
        final PercentCornerSize percent = new PercentCornerSize(50.0f);
        return new RoundedShape(percent, percent, percent, percent);
    }
    
    /**
     * The same AbsoluteCornerSize instance is reused for all four corners.
     */
    public static final RoundedShape createCornerShape(final float size) {
        final AbsoluteCornerSize absolute = new AbsoluteCornerSize(size);
        return new RoundedShape(absolute, absolute, absolute, absolute);
    }
    
    public static final RoundedShape createCornerShapeOf(final float topStart, final float topEnd, final float bottomEnd, final float bottomStart) {
        return new RoundedShape(new AbsoluteCornerSize(topStart), new AbsoluteCornerSize(topEnd), new AbsoluteCornerSize(bottomEnd), new AbsoluteCornerSize(bottomStart));
    }
    
    // Mask bits 0x2 and 0x8 replace the second and fourth corner with zero; the third corner is always zero.
    public static RoundedShape createCornerShapeOfDefault(final int mask, final float topStart, final float topEnd, final float bottomStart) {
        float end;
        if ((mask & 0x2) != 0x0) {
            end = Dp.constructor_impl(0.0f);
        }
        else {
            end = topEnd;
        }
        float start;
        if ((mask & 0x8) != 0x0) {
            start = Dp.constructor_impl(0.0f);
        }
        else {
            start = bottomStart;
        }
        // Example: mask 0x2 with topStart 8, topEnd 4 and bottomStart 6 gives the corners 8, 0, 0,
        // 6.
        return createCornerShapeOf(topStart, end, Dp.constructor_impl(0.0f), start);
    }
}
