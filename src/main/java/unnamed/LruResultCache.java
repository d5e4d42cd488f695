/*
 * Caches results in an LruMap keyed by a copy of each CacheKey and counts hits, misses and
 * expiries. lookup treats a result as stale once its earliest entry expiry, in seconds after
 * baseTime in milliseconds, is behind the wall clock.
 */
package unnamed;

import java.util.List;

public final class LruResultCache {
    public final LruMap cache;
    public long hits;
    public long misses;
    public long expires;

    public LruResultCache() {
        hits = 0L;
        misses = 0L;
        expires = 0L;
        // Initial capacity 11, the smaller of 642 and 11, with load factor 0.75.
        LruMap cache = new LruMap(Math.min(642, 11), 0.75f, true);
        this.cache = cache;
    }

    public final CachedResult lookup(CacheKey key) {
        CacheKey lookupKey;
        // The copy is made once per key and stored on it, outside the lock; the map is searched
        // with that copy.
        if (key.keyCopy == null) {
            key.keyCopy = new CacheKey(key);
        }
        lookupKey = key.keyCopy;

        synchronized (this) {
            CachedResult value = (CachedResult)cache.get(lookupKey);
            if (value == null) {
                misses++;
                return null;
            }

            CacheKey valueKey = (CacheKey)value.response;
            long minExpiry = valueKey.minExpiry;
            long delta;
            // A negative minExpiry means it has not been computed yet; it becomes the smallest
            // expiry among the entries and is stored on the key.
            if (minExpiry < 0L) {
                valueKey.minExpiry = Long.MAX_VALUE;
                for (CacheEntry entry : (List<CacheEntry>)valueKey.entries) {
                    valueKey.minExpiry = Math.min(valueKey.minExpiry, entry.expiry);
                }
                minExpiry = valueKey.minExpiry;
            }
            delta = Math.min(minExpiry, Long.MAX_VALUE);

            // Example: minExpiry 60 and baseTime 1000000 give 1060000 ms; any later clock reading
            // removes the result and counts both a miss and an expiry.
            long expiryWithOffset = delta * 1000L + valueKey.baseTime;
            long now = System.currentTimeMillis();

            if (expiryWithOffset < now) {
                misses++;
                expires++;
                cache.remove(lookupKey);
                return null;
            }

            hits++;

            return value;
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LRUCache{usage=");
        sb.append(cache.size());
        sb.append('/');
        // 512 is printed as a fixed number; it is not read from cache.
        sb.append(512);
        sb.append(", hits=");
        sb.append(hits);
        sb.append(", misses=");
        sb.append(misses);
        sb.append(", expires=");
        return StringHelpers.appendAndBuild(expires, "}", sb);
    }
}
