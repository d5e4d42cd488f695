/*
 * Pairs a chat message with one media item and derives a stable key and a readable file name from
 * the media URL.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.features.chat.model.ChatMessage
import java.net.URI
import java.net.URLDecoder

/** Et delt medie-element fra en chatbesked. */
data class SharedMediaEntry(
    val message: ChatMessage,
    val media: MessageMediaExtractor.MediaItem,
    val captureProtected: Boolean = false,
) {
    val key: String get() = "${message.id}:${media.url}"
    val name: String
        get() = runCatching {
            val uri = URI(media.url)
            val encodedName = uri.rawPath.orEmpty()
                .substringAfterLast('/')
                .replace("+", "%2B")
            // Escaping '+' first keeps it literal, since URLDecoder would otherwise turn it into a
            // space.
            val decoded = URLDecoder.decode(encodedName, "UTF-8")
            // An empty last path segment falls back to the URL's host, and any parse failure falls
            // back to the raw URL without its query.
            decoded.ifBlank { uri.host.orEmpty() }.filterNot { it.isISOControl() }.take(160)
        }.getOrDefault(media.url.substringBefore('?').take(160))
}
