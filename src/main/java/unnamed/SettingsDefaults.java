/*
 * Holds a constant 0 and creates one SettingsHolder during class initialization.
 */
package unnamed;

public abstract class SettingsDefaults {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new SettingsHolder(0);
    }
}
