/*
 * Immutable value holding eight Compose colors in Color's packed long form, with equality and
 * hashing over all eight in order.
 */
package unnamed;

import androidx.compose.ui.graphics.Color;

public final class ColorPalette {
    /**
     * Stored as raw longs rather than boxed Color objects, so they are compared and hashed through
     * Color's static helpers.
     */
    public final long color1;
    public final long color2;
    public final long color3;
    public final long color4;
    public final long color5;
    public final long color6;
    public final long color7;
    public final long color8;

    public ColorPalette(long color1, long color2, long color3, long color4, long color5, long color6, long color7, long color8) {
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
        this.color4 = color4;
        this.color5 = color5;
        this.color6 = color6;
        this.color7 = color7;
        this.color8 = color8;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && (obj instanceof ColorPalette)) {
            ColorPalette colorPalette = (ColorPalette) obj;
            // Every one of the eight colors must match pairwise; one differing color makes the
            // palettes unequal.
            if (Color.equals_impl0(this.color1, colorPalette.color1) && Color.equals_impl0(this.color2, colorPalette.color2) && Color.equals_impl0(this.color3, colorPalette.color3) && Color.equals_impl0(this.color4, colorPalette.color4) && Color.equals_impl0(this.color5, colorPalette.color5) && Color.equals_impl0(this.color6, colorPalette.color6) && Color.equals_impl0(this.color7, colorPalette.color7) && Color.equals_impl0(this.color8, colorPalette.color8)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash folds in order from color1 outward. It starts with color1's hash times 31, and
        // each combineColorHash call takes the next color, the running value and 31. Color8's hash
        // is added last, so equal palettes always hash alike.
        return Color.hashCode_impl(this.color8) + ComposeNodeHelpers.combineColorHash(this.color7, ComposeNodeHelpers.combineColorHash(this.color6, ComposeNodeHelpers.combineColorHash(this.color5, ComposeNodeHelpers.combineColorHash(this.color4, ComposeNodeHelpers.combineColorHash(this.color3, ComposeNodeHelpers.combineColorHash(this.color2, Color.hashCode_impl(this.color1) * 31, 31), 31), 31), 31), 31), 31);
    }
}
