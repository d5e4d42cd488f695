/*
 * Downloads media from an HTTPS URL into a directory cache, resuming interrupted transfers and
 * evicting old files. fetch checks the URL, hashes it into a hex key, and runs download under one
 * of 32 locks chosen by that key. download returns a fresh "<key>.complete" file if one exists.
 * Otherwise it holds one of two permits and runs up to four fetchOnce attempts. fetchOnce streams
 * into "<key>.part", saves an ETag or Last-Modified value in "<key>.validator", and renames the
 * part to ".complete" once the byte count checks out. trim evicts files by age and size, and
 * checkActive is polled throughout so a caller can stop the work by throwing from it.
 */
package biz.selvitia.app.core.util.media

import biz.selvitia.app.core.security.LegacyTlsCompat
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

internal object ResumableMediaDownload {

    /**
     * Marks failures that a retry cannot fix; download deletes the part and validator files and
     * rethrows at once instead of trying again.
     */
    class PermanentDownloadException(message: String) : IOException(message)

    /**
     * 24 hours in milliseconds, which is 86,400,000; it is the age after which cached and leftover
     * files are dropped.
     */
    private const val TTL = 24L * 60L * 60L * 1000L
    /**
     * 256 MiB, which is 268,435,456 bytes; trim keeps the directory's total size, plus any
     * reserve, under this.
     */
    private const val DISK_LIMIT = 256L * 1024L * 1024L
    /**
     * At most two network transfers run at once across all URLs; cache hits return before taking a
     * permit.
     */
    private val permits = Semaphore(2)
    /**
     * Absolute paths of .part files being written right now, so a trim running for another key
     * skips them.
     */
    private val activeParts: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    /**
     * Lock stripes; different URLs whose keys land on the same stripe also wait for each other.
     */
    private val locks = Array(32) { Any() }
    private val client =
        LegacyTlsCompat.configure(
            OkHttpClient.Builder().apply {
                // With redirects off, a 3xx reaches fetchOnce and counts as a permanent failure,
                // because it is neither 200/206 nor a retryable status.
                followRedirects(false)
                followSslRedirects(false)
                connectTimeout(20L, TimeUnit.SECONDS)
                readTimeout(30L, TimeUnit.SECONDS)
            },
        ).build()

    fun fetch(directory: File, url: String, maxBytes: Long, checkActive: () -> Unit = {}): File? =
        fetchWithClient(client, directory, url, maxBytes, checkActive)

    internal fun fetchWithClient(
        client: OkHttpClient,
        directory: File,
        url: String,
        maxBytes: Long,
        checkActive: () -> Unit = {},
    ): File? {
        val parsedOrNull = try {
            url.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            null
        }
        val parsed = parsedOrNull ?: throw IllegalArgumentException("Invalid media URL")
        // Accepts only https on port 443 with no user info; anything else makes require throw
        // IllegalArgumentException.
        require(
            parsed.isHttps && parsed.encodedUsername.isEmpty() && parsed.encodedPassword.isEmpty() &&
                parsed.port == 443,
        )
        // The key is the 64-character lowercase hex SHA-256 of the raw URL string, so two
        // spellings of one URL use separate cache files.
        val key = MessageDigest.getInstance("SHA-256").digest(url.toByteArray(Charsets.UTF_8))
            .joinToString("") { byte -> "%02x".format(byte) }
        // Downloads of the same URL are serialized through a striped lock.
        return synchronized(locks[(key.hashCode() and Int.MAX_VALUE) % locks.size]) {
            download(client, parsed, directory, key, maxBytes, checkActive)
        }
    }

    private fun download(
        client: OkHttpClient,
        url: HttpUrl,
        directory: File,
        key: String,
        maxBytes: Long,
        checkActive: () -> Unit,
    ): File? {
        directory.mkdirs()
        val complete = File(directory, "$key.complete")
        // A cached file is reused only if it is non-empty, within maxBytes and younger than TTL; a
        // file written 25 hours ago is deleted and fetched again.
        if (complete.isFile && complete.length() in 1..maxBytes && System.currentTimeMillis() - complete.lastModified() < TTL) {
            checkActive()
            return complete
        }
        complete.delete()
        val part = File(directory, "$key.part")
        val validatorFile = File(directory, "$key.validator")
        // Polls every 250 ms instead of blocking, so checkActive can cancel the wait for a permit.
        while (!permits.tryAcquire(250, TimeUnit.MILLISECONDS)) checkActive()
        activeParts += part.absolutePath
        try {
            // Reserves room for the rest of the download: with maxBytes 10 MB and 4 MB already in
            // the part, it evicts until the total plus 6 MB fits the limit.
            trim(directory, part, (maxBytes - part.length()).coerceAtLeast(0L))
            var lastError: IOException? = null
            repeat(4) { attempt ->
                checkActive()
                if (attempt > 0) {
                    // Backoff doubles from one attempt to the next, 1 s, 2 s, then 4 s, so a
                    // failing download sleeps 7 s in all.
                    Thread.sleep(1000L shl (attempt - 1))
                    checkActive()
                }
                val validator = validatorFile.takeIf { it.isFile }?.readText()?.takeIf(String::isNotBlank)
                // Resume only when a validator from the previous attempt is available.
                val offset = if (validator != null && part.length() in 1..<maxBytes) part.length() else 0L
                // A part that has no validator, is empty, or already holds maxBytes is discarded,
                // and the transfer starts from byte 0.
                if (offset == 0L) part.delete()
                try {
                    fetchOnce(client, url, directory, complete, part, validatorFile, validator, offset, maxBytes, checkActive)
                    return complete
                } catch (error: PermanentDownloadException) {
                    part.delete(); validatorFile.delete(); throw error
                } catch (error: IOException) {
                    lastError = error
                }
            }
            // After four failed attempts, the part file is kept for a later resume, and only other
            // files are trimmed, with no reserve.
            trim(directory, part)
            throw lastError ?: IOException("Download failed")
        } finally {
            activeParts -= part.absolutePath
            permits.release()
        }
    }

    private fun fetchOnce(
        client: OkHttpClient,
        url: HttpUrl,
        directory: File,
        complete: File,
        part: File,
        validatorFile: File,
        oldValidator: String?,
        offset: Long,
        maxBytes: Long,
        checkActive: () -> Unit,
    ) {
        val headers = Headers.Builder().apply {
            // Identity encoding keeps Range offsets and Content-Length in terms of the bytes
            // actually stored.
            add("Accept-Encoding", "identity")
            if (offset > 0) {
                add("Range", "bytes=$offset-")
                // Safe to unwrap, because download sets a non-zero offset only when a validator
                // was read.
                add("If-Range", oldValidator!!)
            }
        }.build()
        val request = Request.Builder().url(url).headers(headers).get().build()
        client.newCall(request).execute().use { response ->
            if (response.code == 416) {
                // A 416 means the saved offset no longer fits the resource. Clearing both files
                // makes the retry start from 0, and since this is a plain IOException it is
                // retried.
                part.delete(); validatorFile.delete(); throw IOException("Range changed")
            }
            if (response.code !in listOf(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL)) {
                // Only 408, 429 and 5xx are retried; every other status outside 200/206 is
                // permanent.
                if (response.code == 408 || response.code == 429 || response.code >= 500) {
                    throw IOException("Temporary HTTP ${response.code}")
                }
                throw PermanentDownloadException("HTTP ${response.code}")
            }
            val body = response.body ?: throw IOException("Empty media")
            val partial = response.code == HttpURLConnection.HTTP_PARTIAL
            val range = response.header("Content-Range")
                ?.let { Regex("""bytes (\d+)-(\d+)/(\d+)""").matchEntire(it) }
            val start = if (partial) offset else 0L
            val total: Long
            if (partial) {
                if (range == null) throw PermanentDownloadException("Invalid range")
                val values = range.groupValues
                val rangeStart = values[1].toLongOrNull() ?: throw PermanentDownloadException("Invalid range")
                val rangeEnd = values[2].toLongOrNull() ?: throw PermanentDownloadException("Invalid range")
                total = values[3].toLongOrNull() ?: throw PermanentDownloadException("Invalid range")
                // With offset 4000, "bytes 4000-9999/10000" passes. "bytes 0-9999/10000" fails
                // because the start differs, and so does "bytes 4000-8999/10000" because it does
                // not reach the end.
                if (rangeStart != offset || rangeEnd < offset || total !in 1..maxBytes || rangeEnd != total - 1) {
                    throw PermanentDownloadException("Mismatched range")
                }
            } else {
                // contentLength is -1 when unknown. Then size is enforced only while streaming,
                // and the final length check is skipped.
                total = body.contentLength()
            }
            if (total > maxBytes || total == 0L) throw PermanentDownloadException("Media size limit")
            // Weak ETags cannot be used for ranged resumption.
            val validator = response.header("ETag")?.takeIf { !it.startsWith("W/") } ?: response.header("Last-Modified")
            // A 206 is accepted only as the answer to our own Range request, and only if the
            // validator is unchanged or absent.
            if (partial && (offset == 0L || validator != null && validator != oldValidator)) {
                throw PermanentDownloadException("Changed range validator")
            }
            if (validator != null) validatorFile.writeText(validator)
            else validatorFile.delete()
            var written = start
            // Appends after the resumed bytes on a 206; on a 200 it truncates and rewrites from
            // the start.
            FileOutputStream(part, partial).use { output ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        checkActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        written += read
                        // written starts at the resume offset, so the limit counts bytes from
                        // earlier attempts too.
                        if (written > maxBytes) throw PermanentDownloadException("Media size limit")
                        output.write(buffer, 0, read)
                    }
                }
                // Flushes to disk before the rename, so the published file never has unsynced
                // contents.
                output.fd.sync()
            }
            if (written <= 0 || (total >= 0 && written != total)) throw IOException("Incomplete media")
            checkActive()
            // The .complete name appears only after the length checks pass, so the cache check in
            // download never sees a half-written file.
            if (!part.renameTo(complete)) throw IOException("Cannot publish media")
            validatorFile.delete()
            trim(directory, complete)
        }
    }

    private fun trim(directory: File, keep: File, reserve: Long = 0L) {
        // Sorting oldest first makes size-based eviction remove the least recently modified files
        // first.
        var files = directory.listFiles().orEmpty().sortedBy { it.lastModified() }
        var total = files.sumOf(File::length) + reserve
        val now = System.currentTimeMillis()
        for (file in files) {
            if (file == keep || file.absolutePath in activeParts) continue
            // Expired files are always removed; younger ones are removed only while the running
            // total stays above DISK_LIMIT.
            if (now - file.lastModified() >= TTL || total > DISK_LIMIT) {
                total -= file.length()
                file.delete()
            }
        }
    }
}
