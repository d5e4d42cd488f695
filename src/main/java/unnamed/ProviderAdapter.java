/*
 * Holds one SourceHolder and exposes it as a SourceProvider, adding no behavior of its own.
 */
package unnamed;

public final class ProviderAdapter implements SourceProvider {
    public final SourceHolder source;

    public ProviderAdapter(SourceHolder source) {
        this.source = source;
    }
}
