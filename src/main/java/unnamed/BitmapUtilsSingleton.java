/*
 * Provides one shared BitmapUtils instance through the static INSTANCE field, created when the
 * class initializes.
 */
package unnamed;

public final class BitmapUtilsSingleton extends BitmapUtils {
    public static final BitmapUtilsSingleton INSTANCE = new BitmapUtilsSingleton();
}
