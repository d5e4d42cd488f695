/*
 * Holds static integer keys and a border width, all assigned once in the static initializer and
 * final afterwards.
 */
package unnamed;

import androidx.compose.ui.unit.Dp;

public abstract class DimensionConstants {
   /**
    * The numeric suffix in each name equals its assigned value, so tokenKey26 is 26.
    * secondTokenKey11 and thirdTokenKey11 repeat 11, and secondTokenKey18 repeats 18.
    */
   public static final int tokenKey10;
   public static final int tokenKey26;
   public static final int tokenKey18;
   public static final int tokenKey38;
   public static final int tokenKey11;
   public static final int tokenKey24;
   /**
    * The only Dp value kept in a field. Dp.constructor_impl returns a float here, so the field is
    * a plain float holding 1.0.
    */
   public static final float borderWidth;
   public static final int tokenKey46;
   public static final int tokenKey21;
   public static final int tokenKey19;
   public static final int secondTokenKey11;
   public static final int tokenKey27;
   public static final int thirdTokenKey11;
   public static final int tokenKey39;
   public static final int secondTokenKey18;

   static {
      Dp.constructor_impl(256.0F);
      tokenKey10 = 10;
      Dp.constructor_impl(8.0F);
      tokenKey26 = 26;
      Dp.constructor_impl(48.0F);
      Dp.constructor_impl(2.0F);
      tokenKey18 = 18;
      tokenKey38 = 38;
      float defaultSize = SizeDefaults.defaultSize;
      tokenKey11 = 11;
      Dp.constructor_impl(38.0F);
      Dp.constructor_impl(216.0F);
      tokenKey24 = 24;
      borderWidth = Dp.constructor_impl(1.0F);
      tokenKey46 = 46;
      tokenKey21 = 21;
      tokenKey19 = 19;
      Dp.constructor_impl(80.0F);
      Dp.constructor_impl(52.0F);
      Dp.constructor_impl(114.0F);
      Dp.constructor_impl(80.0F);
      secondTokenKey11 = 11;
      Dp.constructor_impl(96.0F);
      tokenKey27 = 27;
      thirdTokenKey11 = 11;
      tokenKey39 = 39;
      secondTokenKey18 = 18;
   }
}
