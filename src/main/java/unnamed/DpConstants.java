/*
 * Holds a shared zero Dp value, computed once when the class loads.
 */
package unnamed;

import androidx.compose.ui.unit.Dp;

public abstract class DpConstants
{
    public static final float Zero;
    
    static {
        Zero = Dp.constructor_impl(0.0f);
    }
}
