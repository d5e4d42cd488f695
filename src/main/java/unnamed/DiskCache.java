/*
 * Wraps a DiskStore in the given directory, built with StoreConfig.DEFAULT. put removes the record
 * stored under an entry's hashed key, while close and flush pass straight to the store.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.Flushable;

public final class DiskCache implements Closeable, Flushable {

    public final DiskStore cache;

    /**
     * Create a new cache.
     *
     * @param directory the directory for the cache files
     */
    public DiskCache(File directory) {
        this.cache = new DiskStore(directory, StoreConfig.DEFAULT);
    }


    /**
     * Removes the record stored under the given entry's key, if there is one.
     *
     * @param entry the cache entry whose record is removed
     * @throws FileNotFoundException -
     */
    public final void put(CacheEntry entry) throws FileNotFoundException {
        // The lookup uses the hashed form of the entry key, not the raw key.
        String key = TextFilterBase.hashKey(entry.key);

        // Holding the store's monitor makes the closed check, initialization, lookup and removal
        // one step for any other code that locks the same store.
        synchronized (cache) {
            cache.checkNotClosed();
            cache.initialize();

            DiskStore.validateKey(key);
            CacheRecord record = (CacheRecord) cache.lruEntries.get(key);

            if (record != null) {
                cache.removeEntry(record);
                // needsTrim is cleared only when the size has fallen to 16777216 or below, so a
                // pending trim stays in place if the removal did not shrink the store that far.
                if (cache.size <= 16777216L) cache.needsTrim = false;
            }
        }
    }

    public final synchronized void drain() {
    }

    /** Close the cache. */
    @Override
    public final void close() {
        cache.close();
    }

    /** Flush the cache. */
    @Override
    public final void flush() {
        cache.flush();
    }
}
