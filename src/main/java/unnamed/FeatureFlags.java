/*
 * Holds one process-wide switch that starts false and that any code may set.
 */
package unnamed;

public abstract class FeatureFlags {
    public static boolean enabled;
}
