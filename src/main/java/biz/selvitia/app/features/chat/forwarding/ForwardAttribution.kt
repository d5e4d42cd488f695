package biz.selvitia.app.features.chat.forwarding

import biz.selvitia.app.features.chat.model.ChatMessage
import org.jivesoftware.smack.packet.StandardExtensionElement

/**
 * The origin marker of a forwarded message (original author and timestamp), carried as an
 * XMPP extension element.
 */
data class ForwardAttribution(
    val author: String,
    val timestamp: Long
) {
    fun extension(): StandardExtensionElement =
        StandardExtensionElement
            .builder("forwarded-message", "urn:selvitia:forward:1")
            .addAttribute("author", boundedAuthor(author))
            .addAttribute("timestamp", timestamp.toString())
            .build()

    companion object {
        // An existing marker wins over the sender, so forwarding an already forwarded message
        // keeps the first author and time.
        fun from(message: ChatMessage, fallbackAuthor: String): ForwardAttribution =
            message.rawXml?.let { parse(it) } ?: ForwardAttribution(
                author = boundedAuthor(message.senderNickname?.takeIf { it.isNotBlank() } ?: fallbackAuthor),
                timestamp = message.timestamp
            )

        // Reduces a JID to its local part (or a group chat occupant to its nickname) and caps
        // the result at 160 chars without leaving a dangling high surrogate.
        private fun boundedAuthor(value: String): String {
            val candidate = value.trim()
            val senderName = when {
                '@' !in candidate -> candidate
                candidate.substringAfter('@').startsWith("conference.") && '/' in candidate -> {
                    candidate.substringAfter('/').substringBefore('@')
                }
                else -> candidate.substringBefore('@')
            }
            val bounded = senderName.take(160)
            return if (bounded.lastOrNull()?.isHighSurrogate() == true) bounded.dropLast(1) else bounded
        }

        /**
         * The (author, timestamp) pair carried by the origin marker on `xml`, regardless of
         * whether either value is usable, or `null` if no marker is present.
         */
        internal fun marker(xml: String): Pair<String?, String?>? {
            val attributes = ForwardXmlMarker.attributes(xml, "forwarded-message", "urn:selvitia:forward:1")
                ?: return null
            return attributes["author"] to attributes["timestamp"]
        }

        /**
         * Extracts a forwarded marker from a raw message stanza, or `null` if it is absent or
         * carries no usable author or positive timestamp. Delegates to [ForwardXmlMarker].
         */
        fun parse(xml: String): ForwardAttribution? {
            val (author, ts) = marker(xml) ?: return null
            // The timestamp must parse as a Long above zero. "0", "-5" or "abc" discard the whole
            // marker, and from() then falls back to the sender.
            val timestamp = ts?.toLongOrNull()?.takeIf { it > 0 } ?: return null
            // An over-long author in a received marker is rejected, not truncated.
            if (author.isNullOrBlank() || author.length > 160) return null
            return ForwardAttribution(boundedAuthor(author), timestamp)
        }
    }
}
