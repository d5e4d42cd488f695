/*
 * Holds NONE = 0; the static block also reads a spacing token and builds Dp values it discards.
 */
package unnamed;

import androidx.compose.ui.unit.Dp;

public abstract class DimensionDefaults {
   public static final int NONE;

   static {
      NONE = 0;
      float spacing = DpTokens.spacingZero;
      Dp.constructor_impl(112.0F);
      Dp.constructor_impl(24.0F);
      Dp.constructor_impl(24.0F);
   }
}
