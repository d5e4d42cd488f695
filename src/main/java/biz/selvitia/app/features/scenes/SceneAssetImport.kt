/*
 * Copies a picked content URI into a uniquely named cache file, checks its size, format and pixel
 * dimensions by role, and returns that file with a SceneAsset descriptor. The type, byte limit and
 * extension are each chosen from the role string. The copied file is then probed with an SVG pull
 * parser, MediaMetadataRetriever or BitmapFactory. Any failure deletes the cache file before
 * rethrowing. encode turns a descriptor into a string-keyed map.
 */
package biz.selvitia.app.features.scenes

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Xml
import java.io.File
import java.io.StringReader
import java.util.UUID

internal object SceneAssetImport {
    fun encode(asset: SceneAsset): Map<String, Any?> = mapOf(
        "url" to asset.url,
        "sha256" to asset.sha256,
        "bytes" to asset.bytes,
        "width" to asset.width,
        "height" to asset.height,
        "type" to asset.type,
    )

    fun read(context: Context, uri: Uri, role: String, host: String): ImportedSceneAsset {
        // Only "vector" and "video" get their own type and extension; every other role is handled
        // as WebP, so "loop" gets image/webp, a 1,000,000-byte limit and the bitmap check.
        val type = when (role) {
            "vector" -> "image/svg+xml"
            "video" -> "video/webm"
            else -> "image/webp"
        }
        val limit = when (role) {
            "vector" -> 32 * 1024L
            "poster" -> 350_000L
            "loop" -> 1_000_000L
            else -> 1_500_000L
        }
        val extension = when (role) {
            "vector" -> "svg"
            "video" -> "webm"
            else -> "webp"
        }
        var file = File(context.cacheDir, "scene-import-${UUID.randomUUID()}.$extension")
        try {
            // The limit is checked after each chunk, so an oversized stream fails as soon as the
            // running total passes it and the rest is never copied; a zero-byte stream is rejected
            // after the loop.
            requireNotNull(context.contentResolver.openInputStream(uri)).use { input ->
                file.outputStream().use { output ->
                    var total = 0L
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        total += read
                        require(total <= limit)
                        output.write(buffer, 0, read)
                    }
                    require(total > 0L)
                }
            }
            val dimensions = if (role == "vector") {
                val markup = file.readText(Charsets.UTF_8)
                SceneAssetCache.validateSvg(markup)
                val parser = Xml.newPullParser()
                parser.setInput(StringReader(markup))
                parser.nextTag()
                require(parser.name == "svg")
                // Width and height must both be on the root element. A "px" suffix is dropped and
                // fractions truncate, so "120.9px" becomes 120, while other units such as "%" fail
                // to parse and throw.
                requireNotNull(parser.getAttributeValue(null, "width"))
                    .removeSuffix("px")
                    .toFloat()
                    .toInt() to requireNotNull(parser.getAttributeValue(null, "height"))
                    .removeSuffix("px")
                    .toFloat()
                    .toInt()
            } else if (role == "video") {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(file.path)
                    val duration = retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION,
                    )?.toLongOrNull() ?: 0L
                    // Duration is in milliseconds, so clips from 1 to 6.5 seconds pass; a missing
                    // or unreadable duration falls back to 0 and is rejected.
                    require(duration in 1_000L..6_500L)
                    requireNotNull(
                        retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                        ),
                    ).toInt() to requireNotNull(
                        retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                        ),
                    ).toInt()
                } finally {
                    retriever.release()
                }
            } else {
                // Only the header is decoded here; a file BitmapFactory cannot read leaves
                // outMimeType null and fails the WebP check.
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(file.path, options)
                require(options.outMimeType == "image/webp")
                options.outWidth to options.outHeight
            }
            require(dimensions.first in 1..768 && dimensions.second in 1..1280)
            // Videos carrying an alpha channel are stored under an "alpha.webm" extension.
            val storedExtension = if (
                role == "video" && WebmAlpha.containsAlpha(file.readBytes())
            ) "alpha.webm" else extension
            // Renaming turns scene-import-<uuid>.webm into scene-import-<uuid>.alpha.webm in the
            // same directory.
            val stored = if (storedExtension == extension) file else File(
                file.parentFile,
                "${file.name.removeSuffix(".$extension")}.$storedExtension",
            ).also { require(file.renameTo(it)) }
            // Reassigned so the catch below deletes the renamed file if hashing it throws.
            file = stored
            return ImportedSceneAsset(
                stored,
                SceneAsset(
                    "https://$host/assets/distinction/pending.$storedExtension",
                    SceneAssetCache.digest(stored),
                    stored.length(),
                    dimensions.first,
                    dimensions.second,
                    type,
                ),
            )
        } catch (error: Exception) {
            file.delete()
            throw error
        }
    }
}
