/*
 * Contract for an in-memory bitmap cache: lookup and store by key, and trimming by level.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Map;

public interface BitmapMemoryCache {
    BitmapValue get(CacheKey cacheKey);

    void trimMemory(int level);

    void set(CacheKey cacheKey, Bitmap bitmap, Map map);
}
