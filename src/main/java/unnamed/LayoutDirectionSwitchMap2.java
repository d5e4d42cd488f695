/*
 * Builds a table once, at class load, from a LayoutDirection ordinal to a fixed case number: Ltr
 * gives 1 and Rtl gives 2.
 */
package unnamed;

import androidx.compose.ui.unit.LayoutDirection;

// Maps LayoutDirection ordinals to switch case labels.
public abstract class LayoutDirectionSwitchMap2 {
    public static final int[] $SwitchMap$androidx$compose$ui$unit$LayoutDirection;

    static {
        // The array is sized from values().length, so every ordinal is a valid index. Any slot
        // left unset, including one whose constant is missing at runtime, reads 0.
        int[] map = new int[LayoutDirection.values().length];
        try {
            map[LayoutDirection.Ltr.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[LayoutDirection.Rtl.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$androidx$compose$ui$unit$LayoutDirection = map;
    }
}
