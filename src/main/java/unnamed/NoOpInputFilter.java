/*
 * A TextFilterBase with no overrides, shared through the single DEFAULT instance.
 */
package unnamed;

public final class NoOpInputFilter extends TextFilterBase {
    public static final NoOpInputFilter DEFAULT = new NoOpInputFilter();
}
