/*
 * Decides which chat messages can carry reactions and derives the key that identifies each one.
 * key returns null for anything eligible rejects. Otherwise it picks a target id from the raw XML
 * or the stored ids. kind names the conversation type.
 */
package biz.selvitia.app.features.chat.reactions

import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.core.util.xml.DirectXmlExtension
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.chat.model.MessageType
import biz.selvitia.app.features.viewonce.ProtectedMessage

object ReactionMessages {
    fun eligible(message: ChatMessage): Boolean = message.type == MessageType.CHAT &&
        !message.isEncrypted &&
        !message.isRetracted &&
        message.status !in setOf(MessageStatus.PENDING, MessageStatus.FAILED) &&
        '@' in message.contactJid &&
        !PlatformConversation.isPlatformNotice(message.contactJid) &&
        ProtectedMessage.asset(message.rawXml) == null

    fun key(message: ChatMessage): ReactionKey? {
        if (!eligible(message)) return null
        val archiveId = message.archiveUid?.takeIf(String::isNotBlank)
        val stanzaId = message.stanzaId?.takeIf(String::isNotBlank)
        // Group chats prefer the stanza-id stamped by the room, whose by attribute equals the
        // contact jid. After that come an all-digit stanza id, then an all-digit archive id, then
        // any stanza id. For example, stanzaId "abc" with archiveUid "42" gives "42".
        val targetId = if (message.isGroupChat) {
            DirectXmlExtension.attributes(
                message.rawXml,
                "stanza-id",
                "urn:xmpp:sid:0",
                "by" to message.contactJid,
            )?.get("id")?.takeIf(String::isNotBlank)
                ?: stanzaId?.takeIf { it.all(Char::isDigit) }
                ?: archiveId?.takeIf { it.all(Char::isDigit) }
                ?: stanzaId
        } else {
            // Direct chats prefer the origin-id and fall back only to the stored stanza id.
            DirectXmlExtension.attributes(
                message.rawXml,
                "origin-id",
                "urn:xmpp:sid:0",
            )?.get("id")?.takeIf(String::isNotBlank)
                ?: stanzaId
        } ?: return null
        // An id over 128 UTF-8 bytes yields no key. This matches the message id limit the parser
        // enforces.
        return targetId.takeIf { it.isNotBlank() && it.toByteArray(Charsets.UTF_8).size <= 128 }?.let {
            ReactionKey(it, message.isSentByMe)
        }
    }

    /**
     * The group flag wins. Otherwise a peer containing a slash is private and any other peer is
     * direct.
     */
    fun kind(peer: String, group: Boolean): String = when {
        group -> "room"
        '/' in peer -> "private"
        else -> "direct"
    }
}
