/*
 * Holds shared layout constants: a spacing taken from DpTokens, item counts, a body text style and
 * two Dp sizes.
 */
package unnamed;

import androidx.compose.ui.unit.Dp;

public abstract class LayoutDefaults {
    public static final float spacingXSmall = DpTokens.spacingSmall;
    public static final int smallCount = 3;
    public static final int mediumCount = 4;
    public static final int largeCount;
    public static final TypographyStyle bodyTextStyle;
    public static final float smallSize;
    public static final float largeSize;

    static {
        Dp.constructor_impl(24);
        largeCount = 4;
        bodyTextStyle = TypographyStyle.BodyMedium;
        // Dp.constructor_impl wraps a raw number as a Dp float, so smallSize is 48 dp and
        // largeSize is 68 dp.
        smallSize = Dp.constructor_impl(48);
        largeSize = Dp.constructor_impl(68);
    }
}
