/*
 * Sets defaultValue to 0 and constructs an IntState of 0 once, at class initialization.
 */
package unnamed;

public abstract class SharedDefaults {
    public static final int defaultValue;

    static {
        defaultValue = 0;
        new IntState(0);
    }
}
