package biz.selvitia.app.features.chat.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

/**
 * Copies the content at [uri] into a new file in the app cache, keeping the source's extension
 * (from its display name, else its MIME type). Null when the content cannot be read; a partial
 * copy is deleted.
 */
fun copyUriToCacheFile(context: Context, uri: Uri): File? {
    val resolver = context.contentResolver
    val name = runCatching {
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }.getOrNull()
    val extension = name?.substringAfterLast('.', "")?.takeIf { it.isNotBlank() && it.length <= 8 }
        ?: MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri))
        ?: "bin"
    val target = File.createTempFile("picked_", ".$extension", context.cacheDir)
    return try {
        val input = resolver.openInputStream(uri) ?: run { target.delete(); return null }
        input.use { source -> target.outputStream().use { source.copyTo(it) } }
        target
    } catch (e: Exception) {
        target.delete()
        null
    }
}

/**
 * A new empty JPEG file in the cache and its FileProvider uri, for the camera to write the shot
 * into (ActivityResultContracts.TakePicture).
 */
fun createCameraCapture(context: Context): Pair<File, Uri> {
    val file = File.createTempFile("camera_", ".jpg", context.cacheDir)
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    return file to uri
}

/**
 * Decodes [file] scaled down by powers of two until neither side exceeds [maxSide]; null when the
 * file is not a decodable image.
 */
internal fun decodeBoundedBitmap(file: File, maxSide: Int): Bitmap? {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.path, bounds)
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
    val options = BitmapFactory.Options().apply { inSampleSize = 1 }
    while (maxOf(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSide) {
        options.inSampleSize *= 2
    }
    return BitmapFactory.decodeFile(file.path, options)
}
