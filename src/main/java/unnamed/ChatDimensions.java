/*
 * Fixed sizes and limits, set once in the static block: both sizes are 40 dp, both limits are 18,
 * and ratio and fraction are plain floats.
 */
package unnamed;

import androidx.compose.ui.unit.Dp;

public abstract class ChatDimensions {
    public static final float fraction;
    public static final float largeSize;
    public static final int limit;
    public static final int secondaryLimit;
    public static final float ratio;
    public static final float smallSize;

    static {
        // Dp values are stored as raw floats, so smallSize holds 40.0.
        smallSize = Dp.constructor_impl(40.0f);
        largeSize = Dp.constructor_impl(40.0f);
        ratio = 0.12f;
        limit = 18;
        secondaryLimit = 18;
        fraction = 0.38f;
        Dp.constructor_impl(24.0f);
    }
}
