/*
 * Exposes DefaultValue.DEFAULT through a static field set once when the class is initialized.
 */
package unnamed;

public abstract class DefaultsHolder {
    public static final DefaultValue defaultValue;

    static {
        defaultValue = DefaultValue.DEFAULT;
    }
}
