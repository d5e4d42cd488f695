package unnamed;

public final class PooledEntry {
    public static final OpPool pool = new OpPool(20);
    public ViewPosition head;
    public int index;
    public ViewPosition tail;

    // Reuses a pooled instance when one is available.
    public static PooledEntry obtain() {
        // A null from the pool means a new instance is made; reused instances keep their old head,
        // index and tail.
        PooledEntry pooledEntry = (PooledEntry) pool.acquire();
        return pooledEntry == null ? new PooledEntry() : pooledEntry;
    }
}
