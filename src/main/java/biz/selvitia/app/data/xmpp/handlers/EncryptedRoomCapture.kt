/*
 * Stores an incoming encrypted room message for the signed-in account and may notify about it. The
 * stanza must come from the handler's current authenticated connection, whose bare JID matches the
 * authenticated user. Its room metadata extension is read, an inbox entry is built through
 * EncryptedRoomInboxMessage.capture, and it is inserted via chatMessageDao. Any exception,
 * including missing metadata, goes to reportError.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.R
import biz.selvitia.app.features.security.rooms.EncryptedRoomInboxMessage
import biz.selvitia.app.features.security.wire.EncryptedRoomMessageExtension
import biz.selvitia.app.service.notification.MessageNotification
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smackx.delay.packet.DelayInformation

internal suspend fun XmppMucHandler.captureEncryptedRoomMessage(connection: AbstractXMPPConnection, stanza: Stanza) {
    runCatching {
        // Identity comparison skips stanzas arriving on a connection that is no longer the
        // handler's current one.
        if (getConnection() !== connection || !connection.isAuthenticated) return@runCatching
        val owner = connection.user?.asBareJid()?.toString() ?: return@runCatching
        if (owner != (getAuthenticatedUserJid() ?: return@runCatching)) return@runCatching
        val roomJid = (stanza as Message).from?.asBareJid()?.toString() ?: return@runCatching
        val metadata = (stanza.getExtensionElement(
            "room-encrypted",
            "selvitia:room-encrypted:1"
        ) as? EncryptedRoomMessageExtension)?.metadata
            ?: error("encrypted_room_metadata_invalid")
        val delay = DelayInformation.from(stanza)
        // The delay stamp keeps the original send time for delayed messages; otherwise the local
        // receipt time is used.
        val timestamp = delay?.stamp?.time ?: System.currentTimeMillis()
        val message = EncryptedRoomInboxMessage.capture(
            stanza,
            owner,
            roomJid,
            timestamp,
            metadata.sender == owner,
            getContext().getString(R.string.encrypted_message_unavailable)
        ) ?: return@runCatching
        val insertedId = chatMessageDao.insertEncryptedMessage(message)
        // Only a positive inserted id from someone else, in an unmuted room, triggers a
        // notification.
        if (insertedId > 0L && metadata.sender != owner && !isMessagesMuted(roomJid, true)) {
            maybeNotify(
                MessageNotification(
                    roomJid,
                    requireNotNull(getContext().getString(R.string.encrypted_message_unavailable)),
                    true,
                    owner,
                    insertedId,
                    false
                )
            )
        }
    }.onFailure { reportError("encryptedRoomCapture", it) }
}
