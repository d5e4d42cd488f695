/*
 * Decodes a drawable resource, cleans up its alpha and stray fragments, and returns it fitted into
 * a 256-pixel square, cached by resource id. Opaque pixels are grouped into 4-connected parts.
 * Parts other than the largest are erased unless they are big, near it and clear of the border.
 * What remains is cropped to its bounds, scaled uniformly and centered with an EDGE margin.
 */
package biz.selvitia.app.features.chat.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import kotlin.math.max

object ChatEmoArtwork {
    private const val SIDE = 256
    private const val EDGE = 9f
    /**
     * Capacity is counted in kilobytes through sizeOf: a 256x256 ARGB_8888 result takes 256 KB, so
     * about 32 results fit.
     */
    private val cache = object : android.util.LruCache<Int, Bitmap>(8_192) {
        override fun sizeOf(key: Int, value: Bitmap): Int = value.byteCount / 1024
    }

    // Cleans up the artwork: drops faint and stray fragments, then centers the rest on a square canvas.
    @Synchronized
    fun bitmap(context: Context, res: Int): Bitmap = cache.get(res) ?: run {
        // The mutable ARGB_8888 copy lets setPixels write back, and a resource that cannot be
        // decoded throws IllegalStateException.
        val source = BitmapFactory.decodeResource(context.resources, res)
            ?.copy(Bitmap.Config.ARGB_8888, true)
            ?: error("Missing ChatEmo artwork: $res")
        val width = source.width
        val height = source.height
        val pixels = IntArray(width * height)
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        // Alpha below 64 becomes 0 with the color kept. Alpha from 64 to 127 maps to (alpha-64)*2,
        // so 100 becomes 72, and these pixels stay under the 128 opaque cutoff.
        pixels.indices.forEach { index ->
            val alpha = pixels[index] ushr 24
            pixels[index] = if (alpha < 64) pixels[index] and 0xffffff else if (alpha < 128) {
                (((alpha - 64) * 2).coerceAtMost(255) shl 24) or (pixels[index] and 0xffffff)
            } else pixels[index]
        }
        // Flood-fill the opaque pixels into connected parts.
        val seen = BooleanArray(pixels.size)
        // The seen flags let each pixel enter the queue at most once, so one full-size queue is
        // reused for every part.
        val queue = IntArray(pixels.size)
        val parts = buildList {
            for (root in pixels.indices) {
                if (seen[root] || (pixels[root] ushr 24) < 128) continue
                var read = 0
                var write = 1
                queue[0] = root
                seen[root] = true
                var left = width
                var top = height
                var right = 0
                var bottom = 0
                while (read < write) {
                    val index = queue[read++]
                    val x = index % width
                    val y = index / width
                    left = minOf(left, x)
                    right = maxOf(right, x)
                    top = minOf(top, y)
                    bottom = maxOf(bottom, y)
                    // The x checks stop neighbors from wrapping onto the adjacent row, and the
                    // index bounds guard the top and bottom rows.
                    if (x > 0 && (pixels[index - 1] ushr 24) >= 128 && !seen[index - 1]) {
                        seen[index - 1] = true; queue[write++] = index - 1
                    }
                    if (x + 1 < width && (pixels[index + 1] ushr 24) >= 128 && !seen[index + 1]) {
                        seen[index + 1] = true; queue[write++] = index + 1
                    }
                    if (index >= width && (pixels[index - width] ushr 24) >= 128 && !seen[index - width]) {
                        seen[index - width] = true; queue[write++] = index - width
                    }
                    if (index + width < pixels.size && (pixels[index + width] ushr 24) >= 128 && !seen[index + width]) {
                        seen[index + width] = true; queue[write++] = index + width
                    }
                }
                // copyOf takes a snapshot of this part's indices because the next part overwrites
                // the queue.
                add(Part(queue.copyOf(write), left, top, right, bottom))
            }
        }
        // Ties go to the first part in row-major scan order.
        val main = parts.maxByOrNull { it.members.size }
        parts.forEach { part ->
            val isNearMain = main != null &&
                part.left <= main.right + 20 &&
                part.right >= main.left - 20 &&
                part.top <= main.bottom + 20 &&
                part.bottom >= main.top - 20
            val isInsideCrop = part.left >= 5 &&
                part.top >= 5 &&
                part.right < width - 5 &&
                part.bottom < height - 5
            // A part other than main survives only if it has at least 48 pixels, its box lies
            // within 20 px of main's box, and it stays 5 px clear of each edge. Erased pixels
            // become fully transparent.
            if (part !== main && (part.members.size < 48 || !isNearMain || !isInsideCrop)) {
                part.members.forEach { pixels[it] = 0 }
            }
        }
        // Bounds are recomputed because erasure can shrink them. Main is never erased, so bounds
        // exist whenever any part did.
        var minX = width
        var minY = height
        var maxX = -1
        var maxY = -1
        pixels.forEachIndexed { index, pixel ->
            if (pixel ushr 24 >= 128) {
                val x = index % width
                val y = index / width
                if (x < minX) minX = x
                if (x > maxX) maxX = x
                if (y < minY) minY = y
                if (y > maxY) maxY = y
            }
        }
        source.setPixels(pixels, 0, width, 0, 0, width, height)
        // When no opaque pixel is left, the cleaned source is cached uncropped.
        if (maxX < minX || maxY < minY) return@run source.also { cache.put(res, it) }
        val target = Bitmap.createBitmap(SIDE, SIDE, Bitmap.Config.ARGB_8888)
        // The longer side fills SIDE - 2*EDGE = 238: bounds of 119x60 give scale 2, drawn as
        // 238x120 at (9,68)-(247,188).
        val scale = (SIDE - EDGE * 2f) / max(maxX - minX + 1, maxY - minY + 1)
        val drawWidth = (maxX - minX + 1) * scale
        val drawHeight = (maxY - minY + 1) * scale
        Canvas(target).drawBitmap(
            source,
            android.graphics.Rect(minX, minY, maxX + 1, maxY + 1),
            RectF(
                (SIDE - drawWidth) / 2f,
                (SIDE - drawHeight) / 2f,
                (SIDE + drawWidth) / 2f,
                (SIDE + drawHeight) / 2f,
            ),
            Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG),
        )
        // Only target is cached and returned, so every caller shares that one instance.
        source.recycle()
        target.also { cache.put(res, it) }
    }

    /**
     * members holds row-major indices (y*width+x), and the bounds are inclusive pixel coordinates.
     */
    private data class Part(
        val members: IntArray,
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int,
    )
}
