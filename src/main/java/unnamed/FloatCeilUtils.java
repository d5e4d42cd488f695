/*
 * Rounds a float up to an int, so 2.1f gives 3 and -2.1f gives -2.
 */
package unnamed;

public abstract class FloatCeilUtils {
    public static final int ceilToInt(float f) {
        return Math.round((float) Math.ceil(f));
    }
}
