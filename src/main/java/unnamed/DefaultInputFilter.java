/*
 * Exposes one shared instance of the text filter base class and adds no behaviour of its own.
 */
package unnamed;

public final class DefaultInputFilter extends TextFilterBase {
    public static final DefaultInputFilter INSTANCE = new DefaultInputFilter();
}
