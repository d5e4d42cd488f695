/*
 * Holds the single shared instance; the class adds nothing to its base.
 */
package unnamed;

public final class EmptyFilter extends TextFilterBase {
    public static final EmptyFilter INSTANCE;

    static {
        EmptyFilter emptyFilter = new EmptyFilter();
        INSTANCE = emptyFilter;
    }
}
