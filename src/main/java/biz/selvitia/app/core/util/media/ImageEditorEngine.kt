/*
 * Decodes an image file at a reduced size, turns it upright from its EXIF orientation, then
 * replays an ordered list of edits on one mutable bitmap. Each edit works against the bitmap as
 * the previous edits left it, so fractional coordinates refer to the current frame. Every step
 * that produces a new bitmap goes through replaceBitmap, which recycles the previous one. render
 * returns the bitmap to its caller, and export renders and then writes a JPEG that replaces the
 * target file.
 */
package biz.selvitia.app.core.util.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.media.ExifInterface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import java.io.File
import java.io.IOException
import kotlin.coroutines.coroutineContext
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.ensureActive

object ImageEditorEngine {
    const val EXPORT_SIDE = 3072
    const val PREVIEW_SIDE = 960
    /**
     * Upper bound on the edit list length, enforced by render's first require.
     */
    const val MAX_EDITS = 60

    /**
     * Positions, crop edges, stroke widths and text sizes are fractions of the bitmap's current
     * dimensions rather than pixels.
     */
    sealed interface Edit {
        data class Crop(val left: Float, val top: Float, val right: Float, val bottom: Float) : Edit
        data class Stroke(val points: List<Point>, val color: Int, val width: Float) : Edit
        data class Text(
            val text: String,
            val x: Float,
            val y: Float,
            val color: Int,
            val size: Float,
        ) : Edit
        data class Tone(
            val brightness: Float,
            val contrast: Float,
            val saturation: Float,
        ) : Edit
        data object Rotate : Edit
        data object Mirror : Edit
    }

    data class Point(val x: Float, val y: Float)

    suspend fun render(file: File, edits: List<Edit>, maxSide: Int): Bitmap {
        /**
         * Violations throw IllegalArgumentException before any decoding; export's default
         * EXPORT_SIDE sits exactly at the upper bound of the maxSide range.
         */
        require(edits.size <= MAX_EDITS); require(maxSide in 64..3072)
        /**
         * The bounds-only pass reads the dimensions without allocating pixels; an unreadable file
         * leaves them non-positive and the check fails.
         */
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        check(bounds.outWidth > 0 && bounds.outHeight > 0) { "Invalid image" }
        var sample = 1
        /**
         * Doubles the sample size until the longest side fits, e.g. 4000 px with maxSide 960 goes
         * 4000, 2000, 1000, 500, giving sample 8.
         */
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > maxSide) sample *= 2
        var bitmap: Bitmap = checkNotNull(
            BitmapFactory.decodeFile(
                file.absolutePath,
                BitmapFactory.Options().apply {
                    inSampleSize = sample
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                    // Mutable so Canvas can draw strokes and text directly onto the decoded
                    // bitmap.
                    inMutable = true
                },
            ),
        ) { "Image decode failed" }
        /**
         * Any failure, including cancellation, recycles the current bitmap before rethrowing, so
         * the caller only ever owns a successful result.
         */
        try {
            // A failed EXIF read is treated as normal orientation.
            val orientation = runCatching {
                ExifInterface(file.absolutePath).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL,
                )
            }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
            val matrix = Matrix()
            // Orientation values not listed here leave the matrix as identity.
            when (orientation) {
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    matrix.postRotate(90f)
                    matrix.postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    matrix.postRotate(270f)
                    matrix.postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            }
            // Skips the copy entirely when no transform is needed.
            if (!matrix.isIdentity) {
                bitmap = replaceBitmap(
                    bitmap,
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true),
                )
            }
            edits.forEach { edit ->
                coroutineContext.ensureActive()
                when (edit) {
                    // A 90 degree rotation swaps width and height, so later edits see the rotated
                    // frame.
                    Edit.Rotate -> {
                        val m = Matrix()
                        m.postRotate(90f)
                        bitmap = replaceBitmap(
                            bitmap,
                            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true),
                        )
                    }
                    Edit.Mirror -> {
                        val m = Matrix()
                        m.postScale(-1f, 1f)
                        bitmap = replaceBitmap(
                            bitmap,
                            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true),
                        )
                    }
                    is Edit.Crop -> {
                        require(edit.left >= 0f && edit.top >= 0f && edit.right <= 1f && edit.bottom <= 1f)
                        require(edit.right > edit.left && edit.bottom > edit.top)
                        // Example: width 1000, left 0.25, right 0.75 gives l 250 and w 500, and w
                        // is clamped to at most 750 so the rectangle stays inside the bitmap after
                        // rounding.
                        val l = (edit.left * bitmap.width).roundToInt().coerceIn(0, bitmap.width - 1)
                        val t = (edit.top * bitmap.height).roundToInt().coerceIn(0, bitmap.height - 1)
                        val w = ((edit.right - edit.left) * bitmap.width).roundToInt()
                            .coerceIn(1, bitmap.width - l)
                        val h = ((edit.bottom - edit.top) * bitmap.height).roundToInt()
                            .coerceIn(1, bitmap.height - t)
                        bitmap = replaceBitmap(bitmap, Bitmap.createBitmap(bitmap, l, t, w, h))
                    }
                    is Edit.Stroke -> {
                        // Stroke width scales with the shorter side, e.g. 0.01 on a 960 by 720
                        // bitmap is 7.2 px.
                        require(edit.points.size <= 1024 && edit.width in 0.002f..0.08f)
                        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            color = edit.color
                            strokeWidth = edit.width * min(bitmap.width, bitmap.height)
                            strokeCap = Paint.Cap.ROUND
                            strokeJoin = Paint.Join.ROUND
                            style = Paint.Style.STROKE
                        }
                        val path = Path().apply {
                            edit.points.forEachIndexed { index, point ->
                                val x = point.x.coerceIn(0f, 1f) * bitmap.width
                                val y = point.y.coerceIn(0f, 1f) * bitmap.height
                                if (index == 0) moveTo(x, y) else lineTo(x, y)
                            }
                        }
                        // A path holding a single moveTo draws nothing, so a one-point stroke is
                        // drawn as a point, which the round cap renders as a dot.
                        if (edit.points.size == 1) {
                            val point = edit.points.first()
                            Canvas(bitmap).drawPoint(
                                point.x * bitmap.width,
                                point.y * bitmap.height,
                                paint,
                            )
                        } else {
                            Canvas(bitmap).drawPath(path, paint)
                        }
                    }
                    is Edit.Text -> {
                        // Text size scales with bitmap width, e.g. 0.05 on 960 px is 48 px.
                        require(edit.text.length <= 200 && edit.size in 0.025f..0.15f)
                        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                            color = edit.color
                            textSize = bitmap.width * edit.size
                            // Shadow blur is 7% of the text size, offset 1 px downward, in opaque
                            // black.
                            setShadowLayer(textSize * 0.07f, 0f, 1f, 0xff000000.toInt())
                        }
                        var layout = textLayout(edit, paint, bitmap)
                        // Up to four passes shrink text taller than 95% of the bitmap toward 90%
                        // of it, since rewrapping at the new size changes the height; e.g. bitmap
                        // height 1000, layout 1200, size 60 gives 60 * 900 / 1200 = 45.
                        repeat(4) {
                            if (layout.height > bitmap.height * 0.95f) {
                                paint.textSize = (paint.textSize * bitmap.height * 0.9f / layout.height)
                                    .coerceAtLeast(1f)
                                layout = textLayout(edit, paint, bitmap)
                            }
                        }
                        // Keeps the layout fully inside the width when it fits; a layout wider
                        // than the bitmap is pinned to the left edge.
                        val left = (edit.x.coerceIn(0f, 1f) * bitmap.width)
                            .coerceIn(0f, (bitmap.width - layout.width).coerceAtLeast(0).toFloat())
                        val top = (edit.y.coerceIn(0f, 1f) * bitmap.height)
                            .coerceIn(0f, (bitmap.height - layout.height).coerceAtLeast(0).toFloat())
                        Canvas(bitmap).run {
                            // save and restore bracket the clip and translation so they do not
                            // outlive this draw.
                            save()
                            clipRect(0, 0, bitmap.width, bitmap.height)
                            translate(left, top)
                            layout.draw(this)
                            restore()
                        }
                    }
                    is Edit.Tone -> {
                        // Brightness, contrast and saturation are checked against fixed ranges.
                        require(edit.brightness in -0.4f..0.4f && edit.contrast in 0.5f..1.5f)
                        require(edit.saturation in 0f..1.5f)
                        val matrix = ColorMatrix()
                        matrix.setSaturation(edit.saturation)
                        // Contrast scales around mid-gray and brightness adds a shift, e.g.
                        // contrast 1.2 and brightness 0.1 give 128 * -0.2 + 25.5 = -0.1, so
                        // channel 128 becomes about 153.5.
                        val offset = 128f * (1f - edit.contrast) + edit.brightness * 255f
                        // postConcat applies contrast and brightness after desaturation.
                        matrix.postConcat(
                            ColorMatrix(
                                floatArrayOf(
                                    edit.contrast, 0f, 0f, 0f, offset,
                                    0f, edit.contrast, 0f, 0f, offset,
                                    0f, 0f, edit.contrast, 0f, offset,
                                    0f, 0f, 0f, 1f, 0f,
                                ),
                            ),
                        )
                        // The filtered result goes into a fresh bitmap, which replaceBitmap then
                        // swaps in for the source.
                        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                        Canvas(output).drawBitmap(
                            bitmap,
                            0f,
                            0f,
                            Paint(Paint.ANTI_ALIAS_FLAG).apply { colorFilter = ColorMatrixColorFilter(matrix) },
                        )
                        bitmap = replaceBitmap(bitmap, output)
                    }
                }
            }
            // A last cancellation check before ownership passes to the caller, who must recycle
            // the result.
            coroutineContext.ensureActive()
            return bitmap
        } catch (e: Throwable) {
            bitmap.recycle()
            throw e
        }
    }

    suspend fun export(source: File, target: File, edits: List<Edit>, maxSide: Int = EXPORT_SIDE) {
        val bitmap = render(source, edits, maxSide)
        // The temp file sits beside the target so the final rename stays within one directory.
        val temp = File.createTempFile("edited_", ".jpg", target.parentFile)
        try {
            temp.outputStream().use {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 92, it)) throw IOException("Image export failed")
                // Flushes the JPEG bytes to storage before the rename makes them visible as the
                // target.
                it.fd.sync()
            }
            coroutineContext.ensureActive()
            // The target is only replaced once a complete, synced file exists.
            if (!temp.renameTo(target)) throw IOException("Atomic image replacement failed")
        } finally {
            bitmap.recycle()
            // After a successful rename the temp path no longer exists; on failure this removes
            // the partial file.
            temp.delete()
        }
    }

    // Recycles the old bitmap and makes sure the replacement is mutable.
    private fun replaceBitmap(old: Bitmap, new: Bitmap): Bitmap {
        // createBitmap can return its source unchanged, and recycling it here would destroy the
        // result.
        if (new === old) return new
        old.recycle()
        if (new.isMutable) return new
        // Immutable results, such as createBitmap subsets, are copied to a mutable ARGB_8888
        // bitmap so later edits can draw on them; a failed copy recycles the intermediate and
        // throws IllegalStateException.
        val mutable = new.copy(Bitmap.Config.ARGB_8888, true)
            ?: run {
                new.recycle()
                error("Image allocation failed")
            }
        new.recycle()
        return mutable
    }

    private fun textLayout(edit: Edit.Text, paint: TextPaint, bitmap: Bitmap): StaticLayout {
        // Uses the single-line text width capped at 90% of the bitmap, so longer text wraps; the
        // floor of 1 keeps the layout width positive.
        val width = kotlin.math.ceil(Layout.getDesiredWidth(edit.text, paint)).toInt()
            .coerceIn(1, (bitmap.width * 0.9f).toInt().coerceAtLeast(1))
        // Line spacing multiplier 1 with no extra spacing and no font padding.
        return StaticLayout(
            edit.text,
            paint,
            width,
            Layout.Alignment.ALIGN_NORMAL,
            1f,
            0f,
            false,
        )
    }
}
