/*
 * Decrypts a room groupchat stanza and checks it against an epoch key and a trusted sender signing
 * key. The room-encrypted extension supplies metadata and a JWE ciphertext. The metadata must
 * match the stanza and the key before RoomMessageCipher decrypts, and afterwards the content's
 * control reference must match the header's.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.wire.EncryptedRoomMessageExtension
import biz.selvitia.app.features.security.wire.RoomAdmissionMetadata
import org.jivesoftware.smack.packet.Message
import com.nimbusds.jose.JWEObject

internal object VerifiedRoomEncryptedMessageReader {
    /**
     * Copies a PendingRoomEpoch into a StoredRoomEpochKey; a null epoch makes requireNotNull throw
     * IllegalArgumentException.
     */
    fun decrypt(
        message: Message,
        expectedRoom: String,
        epoch: PendingRoomEpoch,
        trustedSenderSigning: SecureKeyMaterial,
    ): VerifiedRoomEncryptedMessage = decrypt(
        message,
        expectedRoom,
        StoredRoomEpochKey(
            epoch.owner,
            epoch.room,
            epoch.incarnation,
            requireNotNull(epoch.epoch).toLong(),
            epoch.manifest,
            epoch.groupKey,
        ),
        trustedSenderSigning,
    )
    fun decrypt(
        message: Message,
        expectedRoom: String,
        epoch: StoredRoomEpochKey,
        trustedSenderSigning: SecureKeyMaterial,
    ): VerifiedRoomEncryptedMessage {
        // Accepts only groupchat stanzas whose bare sender JID equals expectedRoom.
        require(message.type == Message.Type.groupchat &&
            message.from?.asBareJid()?.toString() == expectedRoom)
        val extension = message.getExtension(
            "room-encrypted",
            "selvitia:room-encrypted:1") as EncryptedRoomMessageExtension?
        val metadata: RoomAdmissionMetadata = extension?.metadata ?: throw IllegalArgumentException(
            "encrypted_room_metadata_invalid")
        val ciphertext = extension.ciphertext ?: throw IllegalArgumentException(
            "encrypted_room_ciphertext_invalid")
        // Ties the metadata to the stanza id and to the key's room, incarnation, epoch and
        // manifest, and requires a signing key whose fingerprint equals the claimed sender
        // signing.
        require(metadata.messageId == message.stanzaId &&
            epoch.room == expectedRoom && epoch.incarnation == metadata.incarnation &&
            epoch.epoch == metadata.epoch && epoch.manifest == metadata.manifest &&
            trustedSenderSigning.signing && trustedSenderSigning.fingerprint == metadata.senderSigning)
        // Reads control_ref from the JWE header before decryption; an absent or non-string value
        // becomes null.
        val controlReference = JWEObject.parse(ciphertext).header.getCustomParam("control_ref") as? String
        val context = RoomMessageContext(
            expectedRoom,
            metadata.incarnation,
            metadata.epoch,
            metadata.manifest,
            metadata.messageId,
            metadata.sender,
            metadata.senderEpoch,
            metadata.senderSigning,
            controlReference,
        )
        val content = RoomEncryptedContent.decode(
            RoomMessageCipher().decrypt(context, ciphertext, epoch.groupKey, trustedSenderSigning),
        )
        // Both references being null passes; otherwise they must be equal, so the header and the
        // decrypted content cannot disagree about a control.
        require(content.control?.reference == context.controlReference)
        return VerifiedRoomEncryptedMessage(context, content)
    }
}
