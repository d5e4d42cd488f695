/*
 * Holds bitmaps by string key, counting each entry as its byte size in KiB, minimum one.
 */
package biz.selvitia.app.features.scenes

import android.graphics.Bitmap
import android.util.LruCache

internal class BitmapLruCache(size: Int) : LruCache<String, Bitmap>(size) {
    override fun sizeOf(
        key: String,
        value: Bitmap,
    ): Int = (value.allocationByteCount / 1024).coerceAtLeast(1)
}
