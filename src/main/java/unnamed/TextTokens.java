/*
 * Fixed design values for a text component, all assigned once in the static initializer. Sizes,
 * paddings and line heights are plain integers, opacities are fractions, dimensions are Dp floats,
 * and typography uses TypographyStyle constants. Because every field is static final, the values
 * are read as constants and cannot change after the class loads.
 */
package unnamed;

import androidx.compose.ui.unit.Dp;

public abstract class TextTokens {
    public static final float disabledOpacity;
    public static final int endIconSize;
    public static final TypographyStyle bodyLargeStyle;
    public static final int lineHeightLarge;
    public static final float gutter;
    public static final float minHeight;
    public static final int lineHeightSmall;
    public static final TypographyStyle labelSmallStyle;
    public static final int lineHeightMedium;
    public static final TypographyStyle bodyMediumStyle;
    public static final float maxWidth;
    public static final int lineHeightAlt;
    public static final TypographyStyle labelStyle;
    public static final float wideWidth;
    public static final int minTouchHeight;
    public static final float iconPadding;
    public static final int labelPaddingTop;
    public static final int iconSize;
    public static final float leadingOpacity;
    public static final int trailingIconSize;
    public static final float trailingOpacity;
    public static final int leadingIconSize;

    static {
        Dp.constructor_impl(16.0f);
        Dp.constructor_impl(16.0f);
        minTouchHeight = 35;
        // The icon padding reuses the shared zero spacing token.
        iconPadding = DpTokens.spacingZero;
        labelPaddingTop = 10;
        endIconSize = 18;
        // The disabled, leading and trailing opacities all use the same value, 0.38.
        disabledOpacity = 0.38f;
        iconSize = 18;
        leadingOpacity = 0.38f;
        trailingIconSize = 18;
        trailingOpacity = 0.38f;
        leadingIconSize = 18;
        bodyLargeStyle = TypographyStyle.BodyLarge;
        Dp.constructor_impl(69.0f);
        Dp.constructor_impl(40.0f);
        lineHeightLarge = 19;
        // Dp.constructor_impl wraps a raw dp number into the float Dp representation stored in
        // these fields.
        gutter = Dp.constructor_impl(24.0f);
        Dp.constructor_impl(56.0f);
        Dp.constructor_impl(56.0f);
        Dp.constructor_impl(16.0f);
        Dp.constructor_impl(100.0f);
        minHeight = Dp.constructor_impl(56.0f);
        lineHeightSmall = 19;
        labelSmallStyle = TypographyStyle.LabelSmall;
        Dp.constructor_impl(56.0f);
        lineHeightMedium = 19;
        bodyMediumStyle = TypographyStyle.BodyMedium;
        maxWidth = Dp.constructor_impl(88.0f);
        lineHeightAlt = 19;
        Dp.constructor_impl(24.0f);
        Dp.constructor_impl(16.0f);
        // labelStyle reuses labelSmallStyle, so this assignment must come after that field is set.
        labelStyle = labelSmallStyle;
        wideWidth = Dp.constructor_impl(72.0f);
    }
}
