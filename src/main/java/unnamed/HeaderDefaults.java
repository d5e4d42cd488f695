/*
 * Static header sizing constants: a 64 dp height, the title-large type style, and integer sizes
 * for the icon, padding, title and title spacing.
 */
package unnamed;

import androidx.compose.ui.unit.Dp;

public abstract class HeaderDefaults {
    public static final float HeaderHeight;
    public static final TypeScaleToken HeaderTextStyle;
    public static final int HeaderIconSize;
    public static final int HeaderPadding;
    public static final int TitleSize;
    public static final int TitleSpacing;

    static {
        float base = DimensionTokens.base;
        HeaderHeight = Dp.constructor_impl(64.0f);
        HeaderIconSize = 18;
        HeaderTextStyle = TypeScaleToken.TitleLarge;
        HeaderPadding = 18;
        Dp.constructor_impl(24.0f);
        TitleSize = 37;
        TitleSpacing = 19;
        Dp.constructor_impl(24.0f);
    }
}
