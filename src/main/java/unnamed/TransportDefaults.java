/*
 * Exposes a constant of 0 and builds a DefaultSettings(0) when the class loads.
 */
package unnamed;

public abstract class TransportDefaults {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new DefaultSettings(0);
    }
}
