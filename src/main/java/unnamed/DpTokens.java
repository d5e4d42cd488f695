/*
 * Spacing sizes in density-independent pixels, kept as raw floats because Dp.constructor_impl
 * returns the unboxed float form of a Dp.
 */
package unnamed;

import androidx.compose.ui.unit.Dp;

public abstract class DpTokens {

    public static final float spacingZero = Dp.constructor_impl(0.0F);
    public static final float spacingHairline = Dp.constructor_impl(1.0F);
    public static final float spacingSmall = Dp.constructor_impl(3.0F);
    public static final float spacingMedium = Dp.constructor_impl(6.0F);
    public static final float spacingLarge = Dp.constructor_impl(8.0F);

    static {
        Dp.constructor_impl(12.0F);
    }
}
