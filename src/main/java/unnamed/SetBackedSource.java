/*
 * Singleton cache loader that resolves a key through an LRU cache builder and wraps the resolved
 * value and item set into a CacheEntry. The same builder is handed to the superclass and kept in
 * cache.
 */
package unnamed;

import java.io.IOException;
import java.util.Set;

public final class SetBackedSource extends CacheLoader {
    public static final SetBackedSource INSTANCE = new SetBackedSource();
    public final LruCacheBuilder cache;

    public SetBackedSource() {
        this(new LruCacheBuilder(new CacheConfig()));
    }

    private SetBackedSource(LruCacheBuilder lruCacheBuilder) {
        super(lruCacheBuilder);
        this.cache = lruCacheBuilder;
        new LruCacheBuilder(new CacheConfig()).mode = 3;
        new LruCacheBuilder(new CacheConfig()).mode = 2;
    }

    @Override
    public CacheEntry load(CacheKey cacheKey) throws IOException {
        // resolve returns a pair whose value becomes the entry's value and whose items become its
        // set. The casts throw if the pair holds other types.
        Pair2 result = this.cache.resolve(cacheKey);
        return new CacheEntry(cacheKey, (CacheValue) result.value, (Set) result.items);
    }
}
