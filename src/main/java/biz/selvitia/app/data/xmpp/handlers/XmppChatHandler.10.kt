/*
 * Builds and stores outgoing one-to-one chat messages for the signed-in account, then hands them
 * to the inherited deliverPending for sending. sendMessage reads the current JID through the
 * supplied function and derives the conversation key. It then either re-delivers a stored message
 * that matches the stable id, or assembles an XML extension payload, persists a pending
 * ChatMessage through ChatMessageDao and only then delivers it. Writing the row before delivery
 * lets a later call with the same stable id find it instead of inserting a duplicate.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.notification.ConversationNotificationIdentity
import biz.selvitia.app.core.util.xmpp.MessageReplyExtension
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.features.chat.forwarding.ForwardAttribution
import biz.selvitia.app.features.chat.forwarding.ForwardPrivateDestination
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.messageactions.MessageActionDraftWire
import org.jivesoftware.smack.packet.XmlEnvironment
import java.util.UUID

class XmppChatHandler(
    // ── Dependencies ──────────────────────────────────────────────
    private val chatMessageDao: ChatMessageDao,
    // ── State access ─────────────────────────────────────────────
    private val getAuthenticatedUserJid: () -> String?
) : XmppBaseHandler() {

    companion object {
        /**
         * Fallback forward marker, used when forwarded is true but forwardAttribution is null or
         * yields no XML.
         */
        private const val FORWARDED_MESSAGE_XML = "<forwarded-message xmlns='urn:examplechat:forward:1'/>"
        /**
         * Caps the forwarded media references after de-duplication, so 20 distinct ids become the
         * first 15.
         */
        private const val MAX_FORWARDED_MEDIA_RECEIPTS = 15
    }

    // ── Public API ────────────────────────────────────────────────

    // Persists the message as pending, runs onPersisted, then hands it to delivery.
    // A known stableId re-delivers the stored message instead, if it is still pending or failed.
    suspend fun sendMessage(
        to: String,
        body: String,
        replyTo: ChatMessage? = null,
        stableId: String? = null,
        album: MediaAlbumExtension? = null,
        expectedOwner: String? = null,
        forwarded: Boolean = false,
        forwardedMedia: List<String> = emptyList(),
        forwardAttribution: ForwardAttribution? = null,
        forwardedSticker: Boolean = false,
        forwardedTargetIdentity: String? = null,
        actionButtons: List<MessageAction> = emptyList(),
        onPersisted: suspend () -> Unit = {}
    ) {
        val currentJid = getAuthenticatedUserJid()
        // With no signed-in JID, a send without expectedOwner is dropped silently. A send tied to
        // an owner throws IllegalStateException so the caller learns it failed.
        if (currentJid == null) {
            if (expectedOwner == null) return
            error("not_authenticated")
        }
        // Throws IllegalStateException if the signed-in account differs from the one the caller
        // expected.
        check(expectedOwner == null || expectedOwner == currentJid)
        // Local part of the account JID, so "alice@host" gives "alice".
        val localUsername = currentJid.substringBefore('@')
        val threadId = ConversationNotificationIdentity.key(to, false, localUsername)
        if (stableId != null) {
            // The lookup is scoped to this account, conversation and stable id.
            val existing = chatMessageDao.findDirectionalStanza(currentJid, threadId, stableId, true)
            if (existing != null) {
                // A retracted or already-sent match is left alone. Either way the method returns,
                // so a repeated stable id never inserts a second row.
                if (!existing.isRetracted &&
                    (existing.status == MessageStatus.PENDING ||
                        existing.status == MessageStatus.FAILED)
                ) {
                    deliverPending(existing, replyTo?.stanzaId)
                }
                return
            }
        }
        // New ids are a random UUID with hyphens removed, giving 32 hex characters.
        val msgId = stableId ?: UUID.randomUUID().toString().replace("-", "")
        val messageActionPayload = actionButtons
            .takeIf { it.isNotEmpty() }
            ?.let { MessageActionDraftWire.xml(it, localUsername, msgId) }
        val forwardedPayload = if (forwarded) {
            forwardAttribution?.extension()?.toXML(XmlEnvironment.EMPTY)?.toString()
                ?: FORWARDED_MESSAGE_XML
        } else {
            null
        }
        val privateTargetPayload = forwardedTargetIdentity
            ?.let { ForwardPrivateDestination.extension(it).toXML(XmlEnvironment.EMPTY).toString() }
        // Always built, but added to the payload only when forwardedSticker is true.
        val stickerPayload = StickerExtension(null).toXML(XmlEnvironment.EMPTY).toString()
        val albumPayload = album?.toXML(XmlEnvironment.EMPTY)?.toString()
        val replyPayload = MessageReplyExtension.from(replyTo)?.toXML(XmlEnvironment.EMPTY)?.toString()
        // Fragments are joined in this fixed order with nulls dropped, so the result is an empty
        // string when none apply.
        val payload = listOf(
            messageActionPayload,
            forwardedPayload,
            privateTargetPayload,
            stickerPayload.takeIf { forwardedSticker },
            albumPayload,
            replyPayload
        ).filterNotNull().joinToString("")
        // Consent-request references are attached only to forwarded messages: duplicates are
        // removed first, then the cap applies.
        val mediaPayload = if (forwarded) {
            forwardedMedia.distinct().take(MAX_FORWARDED_MEDIA_RECEIPTS).joinToString(
                separator = "",
                transform = MediaReferenceExtension::consentRequestXml
            )
        } else {
            ""
        }
        val fullPayload = payload + mediaPayload
        val pendingMessage = ChatMessage(
            conversationJid = threadId,
            body = body,
            timestamp = System.currentTimeMillis(),
            isFromMe = true,
            status = MessageStatus.PENDING,
            stanzaId = msgId,
            replyToParticipantJid = replyTo?.participantJid,
            replyToStanzaId = replyTo?.id,
            replyToSenderName = replyTo?.senderNickname,
            replyToBodySnippet = replyTo?.body,
            accountJid = currentJid
        )
        // An empty payload is stored as null rather than an empty string.
        val sentMessage = pendingMessage.copy(
            rawXmlPayload = fullPayload.takeIf(String::isNotEmpty)
        )
        chatMessageDao.insertMessage(sentMessage)
        // Runs after the insert and before delivery. If it throws, delivery is skipped and the row
        // stays pending, so a retry with the same stable id re-delivers it.
        onPersisted()
        deliverPending(sentMessage, replyTo?.stanzaId)
    }

}
