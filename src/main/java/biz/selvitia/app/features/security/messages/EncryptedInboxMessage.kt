/*
 * Checks that an incoming or outgoing Smack stanza carries the encrypted extension and matches the
 * conversation, then builds a placeholder ChatMessage. It packs that message with the raw
 * ciphertext and any control reference into a CapturedEncryptedMessage.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.security.wire.EncryptedControlHint
import biz.selvitia.app.features.security.wire.EncryptedMessageExtension
import org.jivesoftware.smack.packet.Message

object EncryptedInboxMessage {
    fun capture(message: Message, owner: String, conversation: String, stanzaId: String, timestamp: Long, outgoing: Boolean, placeholder: String, archiveUid: String? = null, incomingStatus: MessageStatus = MessageStatus.UNREAD): CapturedEncryptedMessage {
        // Each failed require throws IllegalArgumentException; error and groupchat stanzas are
        // refused here.
        require(isEncrypted(message) && message.type !in setOf(Message.Type.error, Message.Type.groupchat))
        val from = message.from?.asBareJid()?.toString()
        val to = message.to?.asBareJid()?.toString()
        // Compares bare JIDs, so resources are ignored; an incoming stanza may omit its recipient
        // but must come from the conversation.
        require(if (outgoing) from == owner && to == conversation else from == conversation && (to == null || to == owner))
        // The conversation must look like a bare JID, with an @ and no resource slash.
        require(!conversation.contains('/') && conversation.contains('@') && stanzaId.isNotBlank())
        // Yields null ciphertext when the extension is missing or of another class.
        val encrypted = message.getExtensionElement("encrypted", "selvitia:encrypted:1") as? EncryptedMessageExtension
        // Outgoing copies are always SENT; incoming ones take the caller's status.
        val localStatus = if (outgoing) MessageStatus.SENT else incomingStatus
        val pending = ChatMessage(contactJid = conversation, ownerJid = owner, body = placeholder, timestamp = timestamp, isSentByMe = outgoing, status = localStatus, stanzaId = stanzaId, archiveUid = archiveUid, isEncrypted = true)
        return CapturedEncryptedMessage(pending, encrypted?.ciphertext, (message.getExtensionElement("control", "selvitia:encrypted-control:1") as? EncryptedControlHint)?.reference)
    }

    fun isEncrypted(message: Message): Boolean = message.hasExtension("encrypted", "selvitia:encrypted:1")
}
