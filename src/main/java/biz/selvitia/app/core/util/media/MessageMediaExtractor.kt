/*
 * Finds media links in a chat message and classifies them. extractMedia merges three sources into
 * one ordered, capped set, in this order: previously saved URLs, links in the message body (both
 * raw and with HTML markup removed), and links carried in XMPP out-of-band and file-sharing
 * elements of the raw stanza. collectUrls and extractByPattern scan the text, and normalizeUrl
 * cleans each pattern match before it is stored. Separate helpers detect sticker elements, parse
 * media-album metadata and pull YouTube video IDs. Before any scan, the body and the raw XML are
 * cut to a length limit.
 */
package biz.selvitia.app.core.util.media

import android.os.Build
import android.text.Html
import java.net.URI
import java.util.regex.Pattern

object MessageMediaExtractor {

    data class MediaItem(val url: String, val type: MediaType)
    /**
     * Position of one message within a media album, as accepted by extractAlbumInfo: index is
     * zero-based and below count, and count lies between 2 and 10.
     */
    data class AlbumInfo(val id: String, val index: Int, val count: Int)

    enum class MediaType {
        IMAGE,
        AUDIO,
        VIDEO,
        YOUTUBE,
        FILE,
        WEB_LINK
    }
    
    /**
     * normalizeUrl rejects links longer than this, and the single-link fast path in extractMedia
     * only applies to bodies no longer than this.
     */
    private const val MAX_URL_LENGTH = 4096
    /**
     * Only this many leading characters of the body are scanned for links.
     */
    private const val MAX_BODY_SCAN = 16 * 1024
    /**
     * Each XML helper scans only this many leading characters of the raw stanza.
     */
    private const val MAX_XML_SCAN = 256 * 1024

    /**
     * Group 1 captures the quoted value of a src, href or url attribute, in single or double
     * quotes.
     */
    private val attributeUrlPattern =
        Pattern.compile("(?:src|href|url)\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE)
    /**
     * Matches one whole out-of-band element, lazily up to its first closing x tag, so that each
     * element is found separately.
     */
    private val oobPattern =
        Pattern.compile(
            "<x\\b[^>]*xmlns\\s*=\\s*['\"]jabber:x:oob['\"][\\s\\S]*?</x>",
            Pattern.CASE_INSENSITIVE
        )
    private val fileSharingPattern =
        Pattern.compile("<file-sharing\\b[\\s\\S]*?</file-sharing>", Pattern.CASE_INSENSITIVE)
    /**
     * Group 1 is the text between url tags, which extractMedia takes as the link.
     */
    private val urlElementPattern =
        Pattern.compile("<url\\b[^>]*>([\\s\\S]*?)</url>", Pattern.CASE_INSENSITIVE)
    private val targetPattern =
        Pattern.compile("target\\s*=\\s*['\"]([^'\"]+)['\"]", Pattern.CASE_INSENSITIVE)
    private val inclusiveUrlPattern =
        Pattern.compile(
            "((?:https?://|www\\.|[a-z0-9.-]+\\.[a-z]{2,}/)[^\\s<>\")\\]]+)",
            Pattern.CASE_INSENSITIVE
        )

    // Pattern for the media album element
    private val albumPattern = Pattern.compile("<media-album[^>]*xmlns=['\\\"]urn:syriatalk:media-album:1['\\\"][^>]*>", Pattern.CASE_INSENSITIVE)
    /**
     * Captures the value of each id, index or count attribute, in the order they appear in the
     * element.
     */
    private val albumAttributePattern = Pattern.compile("(?:id|index|count)=['\\\"]([^'\\\"]+)['\\\"]", Pattern.CASE_INSENSITIVE)

    // Sticker element (urn:xmpp:stickers:0).
    private val stickerPattern = Pattern.compile(
        "<sticker[^>]*xmlns=['\\\"]urn:xmpp:stickers:0['\\\"][^>]*/?>",
        Pattern.CASE_INSENSITIVE,
    )

    /**
     * Returns true when the scanned part of the stanza contains a sticker element in the stickers
     * namespace; null or blank input gives false.
     */
    fun isStickerMessage(rawXml: String?): Boolean {
        if (rawXml.isNullOrBlank()) return false
        val xml = rawXml.take(MAX_XML_SCAN)
        return stickerPattern.matcher(xml).find()
    }

    /**
     * Reads the attributes of the first media-album element. Exactly three values must be found,
     * and they are taken by position as id, index and count. For example, index 1 with count 3
     * gives AlbumInfo(id, 1, 3). Any of these yields null: count 11, index 3 with count 3, a
     * non-numeric value, or an id longer than 80 characters.
     */
    fun extractAlbumInfo(rawXml: String?): AlbumInfo? {
        if (rawXml.isNullOrBlank()) return null
        val xml = rawXml.take(MAX_XML_SCAN)
        val m = albumPattern.matcher(xml)
        if (!m.find()) return null
        
        val elementStr = m.group()
        val attrMatcher = albumAttributePattern.matcher(elementStr)
        val attrs = mutableListOf<String>()
        while (attrMatcher.find()) attrs.add(attrMatcher.group(1) ?: "")
        
        if (attrs.size != 3) return null
        val id = attrs[0]
        val index = attrs[1].toIntOrNull() ?: return null
        val count = attrs[2].toIntOrNull() ?: return null
        if (id.length !in 1..80 || count < 2 || count >= 11 || index < 0 || index >= count) return null
        return AlbumInfo(id, index, count)
    }

    /**
     * Adds links from input to out until out holds max entries. The input is also turned from HTML
     * into plain text so that entity-encoded links are matched; if that conversion throws, the raw
     * input stands in for the plain text. Bare links are searched before attribute values, and raw
     * text before plain text, so this order decides which links survive the cap.
     */
    private fun collectUrls(input: String, out: LinkedHashSet<String>, max: Int) {
        if (input.isBlank()) return
        val plainText = try {
            val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                androidx.core.text.HtmlCompat.fromHtml(input, androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(input)
            }
            spanned.toString()
        } catch (_: Exception) {
            input
        }

        extractByPattern(input, inclusiveUrlPattern, out, max)
        if (out.size < max) extractByPattern(plainText, inclusiveUrlPattern, out, max)
        if (out.size < max) extractByPattern(input, attributeUrlPattern, out, max)
        if (out.size < max) extractByPattern(plainText, attributeUrlPattern, out, max)
    }

    /**
     * Adds the normalized group 1 of each match to out and stops once out reaches max. Matches
     * that normalize to blank are dropped, and the set ignores duplicates.
     */
    private fun extractByPattern(
        text: String,
        pattern: Pattern,
        out: LinkedHashSet<String>,
        max: Int
    ) {
        val m = pattern.matcher(text)
        while (m.find()) {
            if (out.size >= max) break
            val url = m.group(1) ?: continue
            val normalized = normalizeUrl(url)
            if (normalized.isNotBlank()) out.add(normalized)
        }
    }

    /**
     * Decodes common HTML/XML entities (such as &amp; and &quot;) in two passes,
     * so that they do not leak into the final URL.
     */
    private fun decodeHtmlEntities(value: String): String {
        var decoded = value
        // Two passes also decode double-encoded entities, e.g. "&amp;amp;" becomes "&amp;" and
        // then "&".
        repeat(2) {
            decoded = try {
                decoded
                    .replace("&amp;", "&")
                    .replace("&quot;", "\"")
                    .replace("&#39;", "'")
                    .replace("&apos;", "'")
                    .replace("&lt;", "<")
                    .replace("&gt;", ">")
            } catch (_: Exception) {
                // If any replacement throws, the undecoded input is returned instead of a partly
                // decoded one.
                return value
            }
        }
        return decoded
    }

    private fun normalizeUrl(url: String): String {
        if (url.length > MAX_URL_LENGTH) return ""
        val cleaned = decodeHtmlEntities(url)
            .trim()
            .trimEnd('.', ',', ';', ':', ')', ']', '}')
        if (cleaned.isBlank()) return ""
        return if (cleaned.startsWith("http://") || cleaned.startsWith("https://")) cleaned else "https://$cleaned"
    }

    /**
     * Classifies by the lowercased path with the query and fragment removed. Image, audio, video
     * and file extensions are tested in that order, then YouTube detection, and WEB_LINK is the
     * fallback. A path ending in .JPG followed by ?size=1 is IMAGE, and .3gp counts as audio, not
     * video.
     */
    fun determineType(url: String): MediaType {
        val path = url.substringBefore('?').substringBefore('#').lowercase()
        return when {
            listOf(".jpg", ".jpeg", ".png", ".gif", ".webp", ".heic", ".heif").any { path.endsWith(it) } -> MediaType.IMAGE
            listOf(".mp3", ".wav", ".ogg", ".m4a", ".amr", ".3gpp", ".3gp").any { path.endsWith(it) } -> MediaType.AUDIO
            listOf(".mp4", ".webm", ".mkv", ".avi").any { path.endsWith(it) } -> MediaType.VIDEO
            listOf(".pdf", ".apk", ".zip", ".rar", ".doc", ".docx", ".xls", ".xlsx").any { path.endsWith(it) } -> MediaType.FILE
            extractYouTubeId(url) != null -> MediaType.YOUTUBE
            else -> MediaType.WEB_LINK
        }
    }

    /**
     * Returns only image links drawn from at most five extracted items, so other media types among
     * those five reduce how many images come back.
     */
    fun extractImageUrls(
        body: String,
        rawXml: String?,
        persistedUrls: String = ""
    ): List<String> {
        return extractMedia(body, rawXml, persistedUrls, 5)
            .filter { it.type == MediaType.IMAGE }
            .map { it.url }
    }

    /**
     * Builds the ordered media list: persisted URLs, then body links, then out-of-band url texts
     * and file-sharing targets. Each stage stops once max items are collected. maxUrls is clamped
     * to 0..15, so 20 becomes 15 and a negative value returns an empty list.
     */
    fun extractMedia(
        body: String,
        rawXml: String?,
        persistedSerialized: String = "",
        maxUrls: Int = 10
    ): List<MediaItem> {
        val max = maxUrls.coerceIn(0, 15)
        if (max == 0) return emptyList()

        val trimmedBody = body.trim()
        // A fast-path candidate is a trimmed body that is one https link with no whitespace; the
        // length check uses the untrimmed body.
        val klipyShortcutUrl = trimmedBody.takeIf { body.length <= MAX_URL_LENGTH }
            ?.takeIf { it.startsWith("https://") && !it.contains(Regex("\\s")) }
        // The host must be that domain or one of its subdomains. A URI that fails to parse or has
        // no host counts as not matching.
        val isKlipyMessage = klipyShortcutUrl != null && runCatching {
            URI(klipyShortcutUrl).host?.lowercase()?.let { host ->
                host == "klipy.com" || host.endsWith(".klipy.com")
            } ?: false
        }.getOrDefault(false)
        // fast path for stickers and Klipy links
        if (klipyShortcutUrl != null && (isStickerMessage(rawXml) || isKlipyMessage)) {
            // A sticker message, or a link on that host, yields just this one item and skips every
            // other source.
            val normalized = normalizeUrl(klipyShortcutUrl)
            return listOf(MediaItem(normalized, determineType(normalized)))
        }

        val urls = linkedSetOf<String>()

        // Persisted lines are trimmed and kept only if they start with http, up to max of them.
        // They are added as stored, without normalization.
        if (persistedSerialized.isNotBlank()) {
            persistedSerialized.split("\n")
                .map { it.trim() }
                .filter { it.startsWith("http") }
                .take(max)
                .forEach(urls::add)
        }

        if (urls.size < max) {
            collectUrls(body.take(MAX_BODY_SCAN), urls, max)
        }

        if (!rawXml.isNullOrBlank()) {
            val xml = rawXml.take(MAX_XML_SCAN)
            val oobMatcher = oobPattern.matcher(xml)
            // Each out-of-band element contributes only its first url element, and the size check
            // keeps the set at or below max.
            while (oobMatcher.find() && urls.size < max) {
                val oobBlock = oobMatcher.group()
                val urlMatcher = urlElementPattern.matcher(oobBlock)
                if (urlMatcher.find()) {
                    // An empty result from normalizeUrl can enter the set here; the final
                    // http/https filter drops it.
                    urls.add(normalizeUrl(urlMatcher.group(1) ?: ""))
                }
            }

            val fileSharingMatcher = fileSharingPattern.matcher(xml)
            while (fileSharingMatcher.find() && urls.size < max) {
                // Only the first target attribute in each file-sharing element is used.
                val targetMatcher = targetPattern.matcher(fileSharingMatcher.group())
                if (targetMatcher.find()) {
                    urls.add(normalizeUrl(targetMatcher.group(1) ?: ""))
                }
            }
        }

        return dedupeEquivalentMedia(
            urls.filter { it.startsWith("https://") || it.startsWith("http://") }
                .map { MediaItem(it, determineType(it)) }
        )
    }

    /**
     * Keeps the first item for each exact URL string and preserves order.
     */
    private fun dedupeEquivalentMedia(media: List<MediaItem>): List<MediaItem> {
        val seen = LinkedHashSet<String>()
        return media.filter { seen.add(it.url) }
    }

    fun extractYouTubeId(url: String): String? {
        val value = url.trim()
        if (value.isBlank()) return null
        val pattern = Regex(
            "(?:https?:\\/\\/)?(?:www\\.|m\\.)?(?:youtube\\.com\\/(?:watch\\?[^\\s<>'\"]*v=|embed\\/|shorts\\/|v\\/)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})(?=[^a-zA-Z0-9_-]|$)",
            RegexOption.IGNORE_CASE
        )
        return pattern.find(value)?.groupValues?.get(1)
    }

    /**
     * Joins items with newlines, the same format extractMedia splits persistedSerialized on.
     */
    fun serialize(items: List<String>): String = items.joinToString("\n")
}
