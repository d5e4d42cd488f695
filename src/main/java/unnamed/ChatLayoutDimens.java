/*
 * Holds fixed chat layout sizes as static constants, all set once in the static initializer. Five
 * of them are plain ints, and buttonSize is a Dp-wrapped float of 40.
 */
package unnamed;

import androidx.compose.ui.unit.Dp;

/** Fixed layout sizes. */
public abstract class ChatLayoutDimens {
    public static final int headerSize;
    public static final int iconSize;
    public static final int spacing;
    public static final float buttonSize;
    public static final int smallIconSize;
    public static final int bodyFontNormal;

    static {
        Dp.constructor_impl(18.0F);
        Dp.constructor_impl(2.0F);
        t25 tokens = u25.a;
        Dp.constructor_impl(18.0F);
        Dp.constructor_impl(18.0F);
        headerSize = 26;
        // iconSize and smallIconSize are both 18, but they are separate fields, so changing one
        // leaves the other unchanged.
        iconSize = 18;
        Dp.constructor_impl(0.0F);
        Dp.constructor_impl(0.0F);
        Dp.constructor_impl(0.0F);
        Dp.constructor_impl(0.0F);
        Dp.constructor_impl(0.0F);
        Dp.constructor_impl(0.0F);
        spacing = 10;
        Dp.constructor_impl(0.0F);
        Dp.constructor_impl(0.0F);
        // buttonSize is the only value stored as a Dp; the other fields are ints that carry no
        // unit in their type.
        buttonSize = Dp.constructor_impl(40.0F);
        smallIconSize = 18;
        Dp.constructor_impl(2.0F);
        Dp.constructor_impl(2.0F);
        Dp.constructor_impl(2.0F);
        Dp.constructor_impl(2.0F);
        Dp.constructor_impl(2.0F);
        Dp.constructor_impl(2.0F);
        bodyFontNormal = 19;
        Dp.constructor_impl(2.0F);
        Dp.constructor_impl(2.0F);
    }
}
