/*
 * Shared sizing and style constants. Dp values are built with Dp.constructor_impl and stored as
 * raw floats, the int fields carry no unit of their own, and two plain float fractions hold alpha
 * levels.
 */
package unnamed;

import androidx.compose.ui.unit.Dp;

public abstract class SizingDefaults {
    public static final float BorderWidth = Dp.constructor_impl(1.0F);
    public static final int ChipHeight = 24;
    public static final int InnerPadding = 18;
    public static final int LabelSize = 18;
    public static final TypographyStyle LabelStyle = TypographyStyle.LabelLarge;
    public static final int LeadingPadding = 15;
    public static final float StrokeWidth = Dp.constructor_impl(18.0F);
    public static final int TrailingPadding = 5;
    public static final int TrailingSize = 32;
    public static final float IconSize = Dp.constructor_impl(40.0F);
    public static final float DisabledAlpha = 0.38f;
    public static final float PressedAlpha = 0.12f;
}
