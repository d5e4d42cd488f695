/*
 * Turns an encrypted room groupchat stanza into a CapturedEncryptedMessage holding a placeholder
 * ChatMessage, the raw ciphertext and an optional control reference. It checks the stanza and
 * owner, then takes the message id and sender from the extension's metadata.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.security.messages.CapturedEncryptedMessage
import biz.selvitia.app.features.security.wire.EncryptedControlHint
import biz.selvitia.app.features.security.wire.EncryptedRoomMessageExtension

import org.jivesoftware.smack.packet.Message

import com.nimbusds.jose.JWEObject

/** Captures an encrypted XMPP groupchat stanza as an inbox message. */
internal object EncryptedRoomInboxMessage {
    fun capture(
        message: Message,
        owner: String,
        room: String,
        timestamp: Long,
        outgoing: Boolean,
        placeholder: String,
        archiveUid: String? = null,
        incomingStatus: MessageStatus = MessageStatus.UNREAD,
    ): CapturedEncryptedMessage? {
        // Any failed check throws IllegalArgumentException. The sender's bare JID must equal the
        // room, and the owner must be 3 to 3071 characters long, contain '@' and contain no '/'.
        require(
            message.type == Message.Type.groupchat &&
                message.from?.asBareJid()?.toString() == room &&
                owner.length in 3..<3072 &&
                owner.contains('@') &&
                !owner.contains('/'),
        )
        val extension = message.getExtensionElement(
            "room-encrypted",
            "selvitia:room-encrypted:1",
        ) as? EncryptedRoomMessageExtension
        // A missing or differently typed extension casts to null, so it fails here with the
        // metadata error.
        val admission = extension?.metadata ?: throw IllegalArgumentException("encrypted_room_metadata_invalid")
        val ciphertext =
            extension?.ciphertext ?: throw IllegalArgumentException("encrypted_room_ciphertext_invalid")
        // The metadata id must match the stanza id.
        require(admission.messageId == message.stanzaId)
        // Outgoing messages become SENT; incoming ones take incomingStatus, which defaults to
        // UNREAD.
        val chatMessage = ChatMessage(
            ownerJid = owner,
            contactJid = room,
            body = placeholder,
            timestamp = timestamp,
            isSentByMe = outgoing,
            status = if (outgoing) MessageStatus.SENT else incomingStatus,
            stanzaId = admission.messageId,
            archiveUid = archiveUid,
            isEncrypted = true,
            participantJid = admission.sender,
            isGroupChat = true,
        )
        // The control reference is optional; an unparsable payload simply has none.
        val controlRef = runCatching {
            // A parse failure or a non-string value gives null. A string that fails
            // EncryptedControlHint.valid still throws, because the require runs outside
            // runCatching.
            JWEObject.parse(ciphertext).header.getCustomParam("control_ref") as? String
        }.getOrNull()?.also { require(EncryptedControlHint.valid(it)) }
        return CapturedEncryptedMessage(chatMessage, ciphertext, controlRef)
    }
}
