/*
 * Mirrors a message that the signed-in account sent from another client into local storage as an
 * outgoing message. It first checks that the copy belongs to the current connection and account,
 * then builds the conversation key from the recipient. Encrypted copies go to storeEncrypted.
 * Display markers, corrections, retractions and tombstones update stored rows through
 * chatMessageDao or applyDirectMutation. Any other copy with text or media is stored as a new SENT
 * ChatMessage, with mention detection run before the insert.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.notification.ConversationNotificationIdentity
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.xmpp.MessageTextContent
import biz.selvitia.app.data.xmpp.sync.MessageReplicaEvents
import biz.selvitia.app.data.xmpp.sync.MessageReplicaIdentity
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.security.messages.EncryptedInboxMessage
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements
import org.jivesoftware.smackx.delay.packet.DelayInformation
import org.jivesoftware.smack.util.StringUtils

internal suspend fun XmppChatHandler.processCarbonCopy(
    activeConnection: AbstractXMPPConnection,
    ownerJid: String,
    carbonCopy: Message
) {
    // Copies from a replaced connection, or from an account that is no longer signed in, are
    // ignored so they never write into another owner's data.
    if (connection !== activeConnection || getAuthenticatedUserJid() != ownerJid) return
    if (XmppAnnouncementHandler.findAnnouncementExtension(carbonCopy) != null) return

    // Since the owner sent the message, the recipient is the remote party; a missing recipient or
    // a rejected key ends processing.
    val remoteJid = carbonCopy.to?.toString() ?: return
    val conversationJid = ConversationNotificationIdentity.key(
        address = remoteJid,
        group = false,
        domain = ownerJid.substringAfter('@')
    ) ?: return

    if (EncryptedInboxMessage.isEncrypted(carbonCopy)) {
        // The delay stamp gives the original send time; without it, arrival time is used.
        val sentTimestamp = DelayInformation.from(carbonCopy)?.stamp?.time ?: System.currentTimeMillis()
        if (!isPurgedConversationMessage(conversationJid, sentTimestamp)) {
            val stanzaId = MessageReplicaIdentity.direct(carbonCopy, ownerJid) ?: StringUtils.secureUniqueRandomString()
            storeEncrypted(carbonCopy, ownerJid, conversationJid, stanzaId, sentTimestamp, true)
        }
        return
    }

    val body = MessageTextContent.body(carbonCopy)
    val rawXml = carbonCopy.toXML(XmlEnvironment.EMPTY).toString()

    // These checks run before the blank-body check because such stanzas may carry no text; the
    // first match handles the copy and returns.
    ChatMarkersElements.DisplayedExtension.from(carbonCopy)?.id?.let {
        chatMessageDao.recordDisplayedMarker(ownerJid, conversationJid, it, false)
        return
    }

    MessageReplicaEvents.correctionTarget(carbonCopy)?.let {
        applyDirectMutation(carbonCopy, ownerJid, conversationJid, it, true, body)
        return
    }

    MessageReplicaEvents.retractionTarget(carbonCopy)?.let {
        applyDirectMutation(carbonCopy, ownerJid, conversationJid, it, true, retract = true)
        return
    }

    // A tombstone without a stanza id is dropped with no change.
    if (MessageReplicaEvents.isTombstone(carbonCopy)) {
        carbonCopy.stanzaId?.let {
            applyDirectMutation(carbonCopy, ownerJid, conversationJid, it, true, retract = true)
        }
        return
    }

    val media = MessageMediaExtractor.extractMedia(body, rawXml)
    if (body.isBlank() && media.isEmpty()) return

    val sentTimestamp = DelayInformation.from(carbonCopy)?.stamp?.time ?: System.currentTimeMillis()
    if (isPurgedConversationMessage(conversationJid, sentTimestamp)) return
    // A random id never matches a stored row, so such copies are always inserted.
    val stanzaId = MessageReplicaIdentity.direct(carbonCopy, ownerJid) ?: StringUtils.secureUniqueRandomString()
    val existing = chatMessageDao.findDirectionalStanza(ownerJid, conversationJid, stanzaId, outgoing = true)
    // A stored outgoing row with this id means the message is already present; unencrypted rows
    // only get their transport confirmed.
    if (existing != null) {
        if (!existing.isEncrypted) chatMessageDao.confirmOutgoingTransport(ownerJid, conversationJid, stanzaId)
        return
    }

    val message = ChatMessage(
        ownerJid = ownerJid,
        contactJid = conversationJid,
        body = body,
        isSentByMe = true,
        timestamp = sentTimestamp,
        status = MessageStatus.SENT,
        stanzaId = stanzaId,
        rawXml = rawXml,
        mediaUrlsSerialized = MessageMediaExtractor.serialize(media.map { it.url })
    )
    val match = mentionHandler.findMention(message, null)
    val live = message.copy(isMention = match != null, mentionTrigger = match?.triggerText)
    val id = chatMessageDao.insertMessage(live)
    // Only a non-negative id is treated as a stored row, so mention history is saved just then.
    if (id >= 0L) {
        match?.let { mentionHandler.saveToHistory(live.copy(id = id), it) }
    }
}
