/*
 * Downloads scene assets over HTTPS into a cache directory, names each file by its SHA-256 digest,
 * and accepts a file only if its length and digest match the asset. acquire runs under one mutex
 * and reuses a file once verified. Otherwise it downloads to a .part file, verifies it and renames
 * it, and a failed download blocks that file for a backoff period. Each acquire then prunes the
 * least recently touched files that no open Lease pins. bitmap decodes a leased file under its own
 * mutex and keeps the result in an LRU keyed by digest and clamped size.
 */
package biz.selvitia.app.features.scenes

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.os.SystemClock
import android.util.Xml
import com.caverock.androidsvg.SVG
import java.io.File
import java.io.InterruptedIOException
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.xmlpull.v1.XmlPullParser

class SceneAssetCache private constructor(context: Context) {
    /**
     * A cached file pinned against pruning until the lease is closed.
     */
    class Lease(
        val file: File,
        private val release: () -> Unit,
    ) : AutoCloseable {
        private val closed = AtomicBoolean(false)

        override fun close() {
            // compareAndSet lets release run once, even if close is called again or from several
            // threads.
            if (closed.compareAndSet(false, true)) {
                release()
            }
        }
    }

    companion object {
        /**
         * Soft cap for all cached asset files together; prune can leave the total above it when
         * the remaining files are pinned or current.
         */
        private const val CACHE_BYTES = 32L * 1024 * 1024
        private const val FAILED_DOWNLOAD_BACKOFF_MS = 60_000L
        /**
         * Bounds failedUntil; beyond this, the entries inserted first are dropped.
         */
        private const val FAILED_DOWNLOAD_BACKOFF_CAPACITY = 128
        /**
         * Only names shaped like acquire's output are counted and deleted by prune.
         */
        private val cachedFilePattern = Regex("[0-9a-f]{64}\\.(webp|webm|svg)")
        /**
         * Leftover partial downloads, removed at the start of every acquire.
         */
        private val partialFilePattern = Regex("[0-9a-f]{64}\\.part")

        /**
         * Volatile so the double-checked read in get sees a fully built instance.
         */
        @Volatile
        private var instance: SceneAssetCache? = null

        fun get(context: Context): SceneAssetCache =
            instance ?: synchronized(this) {
                // Keeps the application context, not the caller's, so the singleton does not hold
                // on to an activity.
                instance ?: SceneAssetCache(context.applicationContext).also { instance = it }
            }

        /**
         * Returns the digest as 64 lowercase hex characters, two per byte, so a byte 0x0a becomes
         * "0a".
         */
        fun digest(file: File): String {
            val digest = MessageDigest.getInstance("SHA-256")
            file.inputStream().use { input ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                }
            }
            return digest.digest().joinToString("") { "%02x".format(it) }
        }

        /**
         * Throws IllegalArgumentException on the first rule broken: the raw text is over 32768
         * UTF-8 bytes, there are more than 128 elements, an element is outside the set, or an
         * attribute is banned or too long.
         */
        fun validateSvg(raw: String) {
            require(raw.toByteArray(Charsets.UTF_8).size <= 32_768)
            // Rejecting "<!" also rules out DOCTYPE, comments and CDATA, and "<?" rules out
            // processing instructions.
            require(!raw.contains("<!") && !raw.contains("<?"))
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(raw))
            val allowed =
                setOf(
                    "svg",
                    "g",
                    "defs",
                    "linearGradient",
                    "radialGradient",
                    "stop",
                    "rect",
                    "circle",
                    "ellipse",
                    "line",
                    "path",
                    "polygon",
                    "polyline",
                    "clipPath",
                )
            var elements = 0
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Only start tags count toward the limit; text and end tags are skipped.
                if (parser.eventType != XmlPullParser.START_TAG) continue
                elements += 1
                require(elements <= 128)
                require(parser.name in allowed)
                for (index in 0 until parser.attributeCount) {
                    val name = parser.getAttributeName(index)
                    val value = parser.getAttributeValue(index)
                    require(!name.startsWith("on") && name != "style" && name != "href" && !name.endsWith(":href"))
                    require(value.length <= 4096)
                    if (value.contains("url")) require(value.matches(Regex("url\\(#[A-Za-z0-9_-]+\\)")))
                }
            }
        }
    }

    private val root = File(context.cacheDir, "visual-scenes-v1").apply { mkdirs() }
    /**
     * Serializes acquire and isCached, which guards the plain verified and failedUntil
     * collections.
     */
    private val mutex = Mutex()
    private val decodeMutex = Mutex()
    /**
     * Open lease count per file name, guarded by its own monitor because Lease release runs
     * outside the mutex.
     */
    private val pins = mutableMapOf<String, Int>()
    /**
     * File names whose digest matched during this process, so later calls skip rehashing.
     */
    private val verified = mutableSetOf<String>()
    /**
     * Elapsed-realtime deadline per file name; insertion order decides which entry is evicted
     * first.
     */
    private val failedUntil = LinkedHashMap<String, Long>()

    private val bitmaps =
        run {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Budget is in KiB through sizeOf: 2048 (2 MiB) on low-RAM devices or a memory class
            // under 128 MB, otherwise 8192 (8 MiB).
            BitmapLruCache(if (activityManager.isLowRamDevice || activityManager.memoryClass < 128) 2048 else 8192)
        }

    suspend fun acquire(
        asset: SceneAsset,
        allowDownload: Boolean = true,
    ): Lease =
        mutex.withLock {
            // Cancelling the coroutine interrupts the thread blocked in file or network IO.
            runInterruptible(Dispatchers.IO) {
                // While the mutex is held, no other acquire can be writing a part file.
                root.listFiles()?.filter { it.name.matches(partialFilePattern) }?.forEach(File::delete)
                // Any type other than webm or svg is stored with the webp extension.
                val extension =
                    when (asset.type) {
                        "video/webm" -> "webm"
                        "image/svg+xml" -> "svg"
                        else -> "webp"
                    }
                val file = File(root, "${asset.sha256}.$extension")
                // Fast path: an existing file of the right length already in verified skips
                // hashing.
                if (!file.exists() || file.length() != asset.bytes || file.name !in verified) {
                    // A matching file found on disk is marked verified without a download.
                    if (!file.exists() || file.length() != asset.bytes || digest(file) != asset.sha256) {
                        check(allowDownload) { "scene_cache_only" }
                        // A missing entry reads as 0 and always passes; elapsedRealtime keeps
                        // counting while the device sleeps and ignores wall-clock changes.
                        check(SystemClock.elapsedRealtime() >= failedUntil[file.name] ?: 0L) { "scene_download_backoff" }
                        file.delete()
                        val partFile = File(root, "${asset.sha256}.part")
                        val connection = URL(asset.url).openConnection() as HttpsURLConnection
                        // Redirects are not followed, so a 3xx response fails the 200 check below.
                        connection.instanceFollowRedirects = false
                        connection.connectTimeout = 8_000
                        connection.readTimeout = 8_000
                        connection.setRequestProperty("Accept", asset.type)
                        try {
                            require(connection.responseCode == HttpURLConnection.HTTP_OK)
                            // A missing or unparsable Content-Length becomes -1 and is accepted,
                            // because the byte count is checked while streaming.
                            val length = connection.getHeaderField("Content-Length")?.toLongOrNull() ?: -1L
                            require(length == -1L || length == asset.bytes)
                            connection.inputStream.use { input ->
                                partFile.outputStream().use { output ->
                                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                                    var downloaded = 0L
                                    while (true) {
                                        val read = input.read(buffer)
                                        if (read < 0) break
                                        downloaded += read
                                        // Stops as soon as the stream exceeds the expected size.
                                        require(downloaded <= asset.bytes)
                                        output.write(buffer, 0, read)
                                    }
                                    require(downloaded == asset.bytes)
                                }
                            }
                            // The final name only ever receives content whose digest matched.
                            require(digest(partFile) == asset.sha256)
                            require(partFile.renameTo(file))
                            verified += file.name
                            failedUntil.remove(file.name)
                        } catch (failure: Exception) {
                            // Interrupted downloads are not penalized with a backoff.
                            if (failure !is InterruptedIOException && failure !is InterruptedException &&
                                !Thread.currentThread().isInterrupted
                            ) {
                                // A failure at elapsed time 10_000 blocks downloads of this file
                                // until 70_000.
                                failedUntil[file.name] = SystemClock.elapsedRealtime() + FAILED_DOWNLOAD_BACKOFF_MS
                                // Re-putting an existing key keeps its original insertion
                                // position.
                                while (failedUntil.size > FAILED_DOWNLOAD_BACKOFF_CAPACITY) {
                                    failedUntil.remove(failedUntil.keys.first())
                                }
                            }
                            // Rethrown after the backoff is recorded, so the caller still sees the
                            // original exception.
                            throw failure
                        } finally {
                            connection.disconnect()
                            // Runs on every path; after a successful rename the part file no
                            // longer exists.
                            partFile.delete()
                        }
                    } else {
                        verified += file.name
                    }
                }
                // Marks the file most recently used, so prune deletes it last.
                file.setLastModified(System.currentTimeMillis())
                // Counts stack, so two open leases on the same file need two closes to unpin it.
                synchronized(pins) { pins[file.name] = (pins[file.name] ?: 0) + 1 }
                prune(file)
                Lease(file) {
                    synchronized(pins) {
                        val next = (pins[file.name] ?: 1) - 1
                        // A missing entry counts as 1, so the release drops it rather than going
                        // negative.
                        if (next <= 0) pins.remove(file.name) else pins[file.name] = next
                    }
                }
            }
        }

    suspend fun bitmap(
        asset: SceneAsset,
        maxSize: Int = 256,
    ): Bitmap =
        decodeMutex.withLock {
            // For example, 1024 becomes 512 for SVG and 768 for WebP, and 10 becomes 64.
            val safeSize = maxSize.coerceIn(64, if (asset.type == "image/svg+xml") 512 else 768)
            // Each size gets its own entry, so one asset can be cached at several sizes.
            val key = "${asset.sha256}/$safeSize"
            // A hit returns without acquiring or touching the file on disk.
            synchronized(bitmaps) { bitmaps[key] }?.let { return@withLock it }
            // The lease keeps the file pinned during decoding and is closed afterwards.
            acquire(asset).use { lease ->
                runInterruptible(Dispatchers.IO) {
                    if (asset.type == "image/svg+xml") {
                        val raw = lease.file.readText()
                        validateSvg(raw)
                        // Keeps the aspect ratio: safeSize 256 with a 400×300 asset gives
                        // 256*300/400 = 192.
                        val height = (safeSize.toLong() * asset.height / asset.width).toInt().coerceIn(1, 512)
                        val picture = SVG.getFromInputStream(raw.byteInputStream())
                        Bitmap.createBitmap(safeSize, height, Bitmap.Config.ARGB_8888).apply {
                            val canvas = Canvas(this)
                            picture.renderToCanvas(canvas, RectF(0f, 0f, safeSize.toFloat(), height.toFloat()))
                        }
                    } else {
                        // Reads only the header, to check dimensions and type before allocating
                        // pixels.
                        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                        BitmapFactory.decodeFile(lease.file.path, bounds)
                        require(
                            bounds.outWidth == asset.width &&
                                bounds.outHeight == asset.height &&
                                bounds.outMimeType == "image/webp",
                        )
                        val options = BitmapFactory.Options().apply { inSampleSize = 1 }
                        // Doubles the sample size: for 1000×600 and safeSize 256, 1000 and 500
                        // exceed 256, so it stops at 4 (250).
                        while (maxOf(bounds.outWidth, bounds.outHeight) / options.inSampleSize > safeSize) {
                            options.inSampleSize *= 2
                        }
                        // A failed decode returns null, which requireNotNull turns into an
                        // exception.
                        requireNotNull(BitmapFactory.decodeFile(lease.file.path, options))
                    }.also { bitmap -> synchronized(bitmaps) { bitmaps.put(key, bitmap) } }
                }
            }
        }

    /**
     * Only checks the disk: never downloads, pins or touches timestamps.
     */
    suspend fun isCached(asset: SceneAsset): Boolean =
        mutex.withLock {
            runInterruptible(Dispatchers.IO) {
                val extension =
                    when (asset.type) {
                        "video/webm" -> "webm"
                        "image/svg+xml" -> "svg"
                        else -> "webp"
                    }
                val file = File(root, "${asset.sha256}.$extension")
                if (file.isFile && file.length() == asset.bytes &&
                    (file.name in verified || digest(file) == asset.sha256)
                ) {
                    verified += file.name
                    true
                } else {
                    // A mismatch clears verified, so the next acquire rehashes or downloads again.
                    verified -= file.name
                    false
                }
            }
        }

    private fun prune(current: File) {
        // Sorted oldest modification time first, so the least recently acquired files are deleted
        // first.
        val files = root.listFiles()?.filter { it.name.matches(cachedFilePattern) }?.sortedBy(File::lastModified).orEmpty()
        var total = files.sumOf(File::length)
        for (file in files) {
            if (total <= CACHE_BYTES) break
            val pinned = synchronized(pins) { (pins[file.name] ?: 0) > 0 }
            // The file just acquired is spared even when it has no pin yet.
            if (!pinned && file != current) {
                val size = file.length()
                // Size is subtracted only after a successful delete, so an undeletable file still
                // counts toward the total.
                if (file.delete()) {
                    total -= size
                    verified -= file.name
                }
            }
        }
    }
}
