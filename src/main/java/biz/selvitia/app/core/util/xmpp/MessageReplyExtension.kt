/*
 * Models a reply reference as an empty element holding the target stanza id and an optional sender
 * address. from derives both values from a chat message, and toXML writes them out. parse scans
 * raw stanza XML with regexes and keeps the first reply tag that declares this namespace and has a
 * non-blank id, with its attribute values unescaped.
 */
package biz.selvitia.app.core.util.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.util.XmlStringBuilder

/**
 * XEP-0461 reply reference `<reply xmlns='urn:xmpp:reply:0' id='…' to='…'/>`, built from a
 * [ChatMessage] or parsed back out of raw stanza XML.
 */
class MessageReplyExtension(val targetId: String, val senderJid: String? = null) : ExtensionElement {
    override fun getNamespace() = NAMESPACE
    override fun getElementName() = ELEMENT

    /**
     * The to attribute is written only for a non-blank sender; a null or blank sender leaves id
     * alone.
     */
    override fun toXML(xmlEnvironment: XmlEnvironment): CharSequence =
        XmlStringBuilder(this)
            .attribute("id", targetId)
            .apply { senderJid?.takeIf(String::isNotBlank)?.let { attribute("to", it) } }
            .closeEmptyElement()

    companion object {
        const val ELEMENT = "reply"
        const val NAMESPACE = "urn:xmpp:reply:0"

        private val tagRegex = Regex("""<reply\b[^>]*>""", RegexOption.IGNORE_CASE)
        // The backreference makes the closing quote match the opening one, so id='a"b' yields the
        // value a"b.
        private val attributeRegex = Regex("""([\w:-]+)\s*=\s*(['"])(.*?)\2""")
        private val entityRegex = Regex("""&(?:amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);""")

        fun from(message: ChatMessage?): MessageReplyExtension? {
            val targetId = message?.stanzaId?.takeIf(String::isNotBlank) ?: return null
            // In a group chat with a nickname, the sender is the room address plus that nickname,
            // so contactJid room@conf/me with nickname bob gives room@conf/bob.
            val senderJid = if (message.isGroupChat &&
                !message.senderNickname.isNullOrBlank()
            ) {
                "${message.contactJid.substringBefore('/')}/${message.senderNickname}"
            } else {
                // Otherwise participantJid wins. Without it, group messages and own messages whose
                // contactJid has a resource get no sender, other own messages use ownerJid, and
                // received ones use contactJid.
                message.participantJid
                    ?: if (message.isGroupChat || (message.isSentByMe && '/' in message.contactJid)) {
                        null
                    } else if (message.isSentByMe) {
                        message.ownerJid
                    } else {
                        message.contactJid
                    }
            }
            return MessageReplyExtension(targetId, senderJid)
        }

        fun parseTargetId(xml: String?): String? = parse(xml)?.targetId

        fun parse(xml: String?): MessageReplyExtension? {
            // This substring check skips the regex scan for stanzas that never mention the
            // namespace.
            if (xml.isNullOrBlank() || NAMESPACE !in xml) return null
            return tagRegex.findAll(xml)
                .mapNotNull { match ->
                    val attributes = attributeRegex.findAll(match.value).associate {
                        it.groupValues[1] to unescapeAttribute(it.groupValues[3])
                    }
                    // A reply tag under another namespace, or without xmlns, yields null, so the
                    // scan moves on to the next match.
                    if (attributes["xmlns"] != NAMESPACE) return@mapNotNull null
                    val targetId = attributes["id"]?.takeIf(String::isNotBlank) ?: return@mapNotNull null
                    MessageReplyExtension(targetId, attributes["to"])
                }
                .firstOrNull()
        }

        private fun unescapeAttribute(value: String): String = entityRegex.replace(value) { match ->
            when (match.value) {
                "&amp;" -> "&"
                "&lt;" -> "<"
                "&gt;" -> ">"
                "&quot;" -> "\""
                "&apos;" -> "'"
                else -> {
                    val number = match.value.removePrefix("&#").removeSuffix(";")
                    // Hex entities keep an x after the &#, so &#x41; leaves x41, which is parsed
                    // in base 16 to 65 and emitted as A.
                    val value = if (number.startsWith("x")) {
                        number.drop(1).toIntOrNull(16)
                    } else {
                        number.toIntOrNull()
                    }
                    when {
                        // Invalid, surrogate or overflowing code points stay as the literal entity
                        // text, so "&#xD800;" is left unchanged.
                        value == null || !Character.isValidCodePoint(value) ||
                            value in 0xD800..0xDFFF -> match.value
                        else -> String(Character.toChars(value))
                    }
                }
            }
        }
    }
}
