/*
 * Static helper that returns the value type stored at an index of a TypedArray, using
 * TypedArray.getType.
 */
package unnamed;

import android.content.res.TypedArray;

public abstract class TypedArrayTypes {
    public static int getType(TypedArray a, int index) {
        return a.getType(index);
    }
}
