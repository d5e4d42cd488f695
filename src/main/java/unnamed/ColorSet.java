/*
 * Holds twelve Compose colors as their raw packed long values and gives the set value equality.
 * equals compares the colors one by one with Compose's Color equality, and hashCode mixes all
 * twelve into one int in field order.
 */
package unnamed;

import androidx.compose.ui.graphics.Color;

public final class ColorSet {

    /**
     * The fields keep the unboxed long form of Color, so equals and hashCode have to go through
     * the Color helper methods instead of calling equals or hashCode on an object.
     */
    public final long firstColor;
    public final long secondColor;
    public final long thirdColor;
    public final long fourthColor;
    public final long fifthColor;
    public final long sixthColor;
    public final long seventhColor;
    public final long eighthColor;
    public final long ninthColor;
    public final long tenthColor;
    public final long eleventhColor;
    public final long twelfthColor;

    /**
     * Each argument is stored in the field of the same position, so callers must pass the twelve
     * colors in field order.
     */
    public ColorSet(long first, long second, long third, long fourth, long fifth, long sixth, long seventh, long eighth, long ninth, long tenth, long eleventh, long twelfth) {
        this.firstColor = first;
        this.secondColor = second;
        this.thirdColor = third;
        this.fourthColor = fourth;
        this.fifthColor = fifth;
        this.sixthColor = sixth;
        this.seventhColor = seventh;
        this.eighthColor = eighth;
        this.ninthColor = ninth;
        this.tenthColor = tenth;
        this.eleventhColor = eleventh;
        this.twelfthColor = twelfth;
    }

    /**
     * Returns false at the first color that differs, checking fields from first to twelfth. It
     * needs both the same class and all twelve colors to be equal.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // This is an exact class match rather than instanceof, so only another ColorSet can ever
        // compare equal.
        Class<?> cls = obj.getClass();
        Class cls2 = ColorSet.class;
        if (cls2 != cls) {
            return false;
        }
        ColorSet colorSet = (ColorSet) obj;
        if (!Color.equals_impl0(this.firstColor, colorSet.firstColor)) {
            return false;
        }
        if (!Color.equals_impl0(this.secondColor, colorSet.secondColor)) {
            return false;
        }
        if (!Color.equals_impl0(this.thirdColor, colorSet.thirdColor)) {
            return false;
        }
        if (!Color.equals_impl0(this.fourthColor, colorSet.fourthColor)) {
            return false;
        }
        if (!Color.equals_impl0(this.fifthColor, colorSet.fifthColor)) {
            return false;
        }
        if (!Color.equals_impl0(this.sixthColor, colorSet.sixthColor)) {
            return false;
        }
        if (!Color.equals_impl0(this.seventhColor, colorSet.seventhColor)) {
            return false;
        }
        if (!Color.equals_impl0(this.eighthColor, colorSet.eighthColor)) {
            return false;
        }
        if (!Color.equals_impl0(this.ninthColor, colorSet.ninthColor)) {
            return false;
        }
        if (!Color.equals_impl0(this.tenthColor, colorSet.tenthColor)) {
            return false;
        }
        if (!Color.equals_impl0(this.eleventhColor, colorSet.eleventhColor)) {
            return false;
        }
        if (!Color.equals_impl0(this.twelfthColor, colorSet.twelfthColor)) {
            return false;
        }
        return true;
    }

    /**
     * Starts from the first color's hash times 31 and passes the running value through
     * ComposeNodeHelpers.combineColorHash for the second to eleventh colors. It then adds the
     * twelfth color's hash without multiplying. Changing the field order changes the result, which
     * stays consistent with equals because both use every field.
     */
    public final int hashCode() {
        int c = Color.hashCode_impl(this.firstColor) * 31;
        int c2 = ComposeNodeHelpers.combineColorHash(this.secondColor, c, 31);
        int c3 = ComposeNodeHelpers.combineColorHash(this.thirdColor, c2, 31);
        int c4 = ComposeNodeHelpers.combineColorHash(this.fourthColor, c3, 31);
        int c5 = ComposeNodeHelpers.combineColorHash(this.fifthColor, c4, 31);
        int c6 = ComposeNodeHelpers.combineColorHash(this.sixthColor, c5, 31);
        int c7 = ComposeNodeHelpers.combineColorHash(this.seventhColor, c6, 31);
        int c8 = ComposeNodeHelpers.combineColorHash(this.eighthColor, c7, 31);
        int c9 = ComposeNodeHelpers.combineColorHash(this.ninthColor, c8, 31);
        int c10 = ComposeNodeHelpers.combineColorHash(this.tenthColor, c9, 31);
        int c11 = ComposeNodeHelpers.combineColorHash(this.eleventhColor, c10, 31);
        return Color.hashCode_impl(this.twelfthColor) + c11;
    }
}
