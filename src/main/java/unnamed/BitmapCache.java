/*
 * Contract for a keyed bitmap cache that stores a size and trims.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Map;

public interface BitmapCache {
    BitmapValue get(CacheKey key);

    void trimToSize(int size);

    void put(CacheKey key, Bitmap bitmap, Map headers, int size);
}
