package biz.selvitia.app.core.ui.wallpaper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Chat wallpapers kept on this device only, one file per account and conversation. The picker
 * crops the image as its preview shows it: cropped to the 158:280 frame, zoomed about the centre,
 * then shifted by x and y (0..1).
 */
object ChatWallpaperStore {
    private const val FRAME_ASPECT = 158f / 280f
    private const val MAX_HEIGHT = 1920

    private val version = MutableStateFlow(0)

    /** Bumped on every save and removal. */
    val changes: StateFlow<Int> = version

    private fun file(context: Context, owner: String, target: String, isRoom: Boolean): File {
        val key = MessageDigest.getInstance("SHA-256")
            .digest("${owner.lowercase()}|${if (isRoom) "room" else "chat"}|${target.lowercase()}".toByteArray())
            .joinToString("") { "%02x".format(it) }
        return File(File(context.filesDir, "chat_wallpapers"), "$key.jpg")
    }

    /** The saved wallpaper, or null when there is none or no account. */
    fun get(context: Context, owner: String?, target: String, isRoom: Boolean): File? =
        owner?.let { file(context, it, target, isRoom) }?.takeIf { it.isFile }

    fun remove(context: Context, owner: String, target: String, isRoom: Boolean) {
        if (file(context, owner, target, isRoom).delete()) version.value++
    }

    /** Decodes [uri], crops it as the preview shows and stores it as JPEG; throws on failure. */
    fun save(context: Context, owner: String, target: String, isRoom: Boolean, uri: Uri, zoom: Float, x: Float, y: Float) {
        val source = context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
            ?: error("Unreadable image")
        val baseWidth = if (source.width.toFloat() / source.height > FRAME_ASPECT) source.height * FRAME_ASPECT else source.width.toFloat()
        val baseHeight = baseWidth / FRAME_ASPECT
        val cropWidth = baseWidth / zoom.coerceAtLeast(1f)
        val cropHeight = baseHeight / zoom.coerceAtLeast(1f)
        val left = (source.width - baseWidth) / 2f + (baseWidth - cropWidth) * x.coerceIn(0f, 1f)
        val top = (source.height - baseHeight) / 2f + (baseHeight - cropHeight) * y.coerceIn(0f, 1f)
        val crop = Rect(left.toInt(), top.toInt(), (left + cropWidth).toInt(), (top + cropHeight).toInt())
        val height = minOf(crop.height(), MAX_HEIGHT).coerceAtLeast(1)
        val output = Bitmap.createBitmap((height * FRAME_ASPECT).toInt().coerceAtLeast(1), height, Bitmap.Config.ARGB_8888)
        android.graphics.Canvas(output).drawBitmap(source, crop, Rect(0, 0, output.width, output.height), null)
        val dest = file(context, owner, target, isRoom)
        dest.parentFile?.mkdirs()
        val temp = File(dest.parentFile, dest.name + ".tmp")
        temp.outputStream().use { check(output.compress(Bitmap.CompressFormat.JPEG, 90, it)) }
        check(temp.renameTo(dest))
        version.value++
    }
}
