/*
 * Downloads remote media into a cache folder through ResumableMediaDownload, then copies it into a
 * caller-chosen content Uri and reports the outcome as a Result. save runs on the IO dispatcher,
 * rejects some hosts before fetching, checks for cancellation while fetching and copying, and
 * deletes the target on any failure.
 */
package biz.selvitia.app.core.util.media

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl

object RemoteMediaSaver {
    /**
     * A 250 MiB cap, passed to the fetch as maxBytes.
     */
    private const val MAX_BYTES = 250 * 1024 * 1024L

    suspend fun save(context: Context, url: String, target: Uri): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val parsed = try {
                url.toHttpUrl()
            } catch (e: IllegalArgumentException) {
                null
            } ?: throw IOException("Invalid media URL")
            // Only HTTPS URLs with a public, non-numeric host name are fetched.
            val host = parsed.host
            if (!parsed.isHttps || host == "localhost" || host.endsWith(".local") || !host.contains('.') ||
                Regex("[0-9.]+").matches(host)
            ) {
                throw IOException("Unsafe media URL")
            }
            val source = ResumableMediaDownload.fetch(
                directory = File(context.cacheDir, "saved_downloads"),
                url = url,
                maxBytes = MAX_BYTES,
                checkActive = { coroutineContext.ensureActive() },
            ) ?: throw IOException("Media unavailable")
            val output = context.contentResolver.openOutputStream(target, "w")
                ?: throw IOException("Cannot open destination")
            output.use { sink ->
                source.inputStream().use { input ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        // Checks before each 64 KiB chunk, so a cancelled job stops partway
                        // through the copy.
                        coroutineContext.ensureActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        sink.write(buffer, 0, read)
                    }
                }
                sink.flush()
            }
            Result.success(Unit)
        } catch (error: Exception) {
            // This runs on every failure, cancellation included, and its own error is swallowed so
            // the original error is the one reported.
            runCatching { DocumentsContract.deleteDocument(context.contentResolver, target) }
            // Cancellation is rethrown rather than wrapped, so the caller's coroutine still ends
            // as cancelled.
            if (error is CancellationException) throw error
            Result.failure(error)
        }
    }

    fun suggestedFileName(url: String): String =
        (
            try {
                url.toHttpUrl()
            } catch (e: IllegalArgumentException) {
                null
            }
            )
            ?.pathSegments
            ?.lastOrNull()
            ?.replace(Regex("[^A-Za-z0-9._-]"), "_")
            ?.take(100)
            ?.takeIf { it.isNotBlank() && it != "." && it != ".." }
            ?: "messenger-media"
}
