/*
 * Downloads a forwarded post image over HTTPS into the app's cache directory and returns the file.
 * The connection must answer 200 without redirect and give a type/subtype Content-Type. The body
 * is streamed in 32 KiB chunks, capped at MAX_IMAGE_BYTES and must not be empty. current runs
 * before connecting, on each chunk and after the copy, so a throw from it aborts. completed makes
 * sure a partial file is deleted on every other exit.
 */
package biz.selvitia.app.features.chat.forwarding

import android.content.Context
import android.webkit.MimeTypeMap
import biz.selvitia.app.features.security.messages.EncryptedAttachment
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

object ForwardPostImage {
    /**
     * Downloads a forwarded post image into the cache directory, calling [current] between
     * steps; the partial file is deleted on failure.
     */
    suspend fun download(context: Context, url: String, current: () -> Unit): File =
        withContext(Dispatchers.IO) {
            EncryptedAttachment.requireUrl(url)
            current()
            // The cast throws ClassCastException when the URL does not open an HTTPS connection.
            val connection = URL(url).openConnection() as HttpsURLConnection
            var target: File? = null
            var completed = false
            try {
                connection.instanceFollowRedirects = false
                connection.connectTimeout = 10_000
                connection.readTimeout = 15_000
                require(connection.responseCode == HttpURLConnection.HTTP_OK)
                // Parameters are stripped, so "image/png; charset=x" is checked as "image/png"; a
                // missing header becomes "", which fails the pattern.
                val mime = (connection.contentType ?: "").substringBefore(';')
                require(MEDIA_MIME_TYPE.matches(mime))
                val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
                    ?.takeIf { it.matches(Regex("[a-zA-Z0-9]{1,8}")) } ?: "bin"
                val file = File.createTempFile("post-forward-", ".$extension", context.cacheDir)
                target = file
                connection.inputStream.use { input -> file.outputStream().use { output ->
                    val buffer = ByteArray(32 * 1024); var bytes = 0L
                    while (true) {
                        coroutineContext.ensureActive()
                        current()
                        val read = input.read(buffer); if (read < 0) break
                        // The limit is checked before the write, so the chunk that crosses it is
                        // never written.
                        bytes += read; require(bytes <= MAX_IMAGE_BYTES); output.write(buffer, 0, read)
                    }
                    require(bytes > 0L)
                } }
                current()
                // This is set only after the last current call, so a throw there still deletes the
                // file.
                completed = true
                file
            } finally {
                connection.disconnect()
                // target is still null if the failure happens before the file is created.
                if (!completed) { target?.delete() }
            }
        }
}

private val MEDIA_MIME_TYPE = Regex("[a-zA-Z0-9!#\$&^_.+-]+/[a-zA-Z0-9!#\$&^_.+-]+")
private const val MAX_IMAGE_BYTES = 32_000_000L
