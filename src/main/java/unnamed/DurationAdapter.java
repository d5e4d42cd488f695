/*
 * Yields a long on demand by asking the wrapped source for it, passing the preferLocal flag fixed
 * at construction.
 */
package unnamed;

public final class DurationAdapter implements i24 {
    public final boolean preferLocal;
    public final l16 source;

    public DurationAdapter(l16 source, boolean preferLocal) {
        this.source = source;
        this.preferLocal = preferLocal;
    }

    @Override
    public final long a() {
        return this.source.i(this.preferLocal);
    }
}
