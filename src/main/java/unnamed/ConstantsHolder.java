/*
 * Holds one shared EmptyValue3 built with 0, created once at class initialization.
 */
package unnamed;

public abstract class ConstantsHolder {
    public static final EmptyValue3 ZERO_INSTANCE = new EmptyValue3(0);
}
