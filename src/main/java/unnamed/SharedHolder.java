/*
 * Exposes one static SharedValue, created once when the class is initialized.
 */
package unnamed;

public abstract class SharedHolder {

    public static final SharedValue shared = new SharedValue();
}
