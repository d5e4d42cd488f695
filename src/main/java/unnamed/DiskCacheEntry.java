/*
 * Per-key record for an LRU disk cache with two value slots, each with a clean file "key.N" and a
 * dirty file "key.N.tmp" resolved against the cache directory. snapshot() gives a read view only
 * when the entry is readable, has no current editor and is not writable. If any clean file has
 * disappeared, the entry is removed from the cache instead. Each snapshot handed out raises
 * lockedSnapshotCount.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public final class DiskCacheEntry {
    public final long[] lengths;
    public final ArrayList cleanFiles;
    public final ArrayList dirtyFiles;
    public boolean readable;
    public boolean writable;
    public DiskCacheEditor currentEditor;
    public int lockedSnapshotCount;
    public final String key;
    public final LruDiskCache cache;

    public DiskCacheEntry(LruDiskCache diskLruCache, String str) {
        this.cache = diskLruCache;
        this.key = str;
        this.lengths = new long[2];
        this.cleanFiles = new ArrayList(2);
        this.dirtyFiles = new ArrayList(2);
        // For key "abc" this yields "abc.0", "abc.0.tmp", "abc.1" and "abc.1.tmp"; setLength trims
        // the builder back to "abc." before each slot.
        StringBuilder sb = new StringBuilder(str);
        sb.append('.');
        int length = sb.length();
        for (int i2 = 0; i2 < 2; i2++) {
            sb.append(i2);
            this.cleanFiles.add(this.cache.directory.resolve(sb.toString()));
            sb.append(".tmp");
            this.dirtyFiles.add(this.cache.directory.resolve(sb.toString()));
            sb.setLength(length);
        }
    }

    // Returns null when the entry can't be read or one of its clean files is missing
    public final DiskCacheSnapshot snapshot() {
        if (!this.readable || this.currentEditor != null || this.writable) {
            return null;
        }
        ArrayList arrayList = this.cleanFiles;
        int size = arrayList.size();
        LruDiskCache diskLruCache = this.cache;
        for (int i = 0; i < size; i++) {
            // A missing clean file means the entry no longer matches the disk, so it is removed;
            // an IOException from removal is swallowed and null is still returned.
            if (!diskLruCache.fileSystem.exists((FsPath) arrayList.get(i))) {
                try {
                    diskLruCache.removeEntry(this);
                } catch (IOException unused) {
                }
                return null;
            }
        }
        // Counted only after every clean file was found to exist.
        this.lockedSnapshotCount++;
        return new DiskCacheSnapshot(diskLruCache, this);
    }
}
