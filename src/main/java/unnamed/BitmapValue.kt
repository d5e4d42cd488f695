/*
 * Pairs a bitmap with an extras map, and toString labels them Value.
 */
package unnamed

import android.graphics.Bitmap

data class BitmapValue(val bitmap: Bitmap, val extras: Map<*, *>) {
    override fun toString(): String = "Value(bitmap=" + bitmap + ", extras=" + extras + ")"
}
