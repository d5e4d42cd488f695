package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.xmpp.MessageReplyExtension
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.features.chat.forwarding.ForwardAttribution
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.messageactions.MessageActionDraftWire
import java.util.UUID
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.util.StringUtils

class XmppMucHandler(
    private val chatMessageDao: ChatMessageDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val normalizeRoomJid: (String) -> String,
) : XmppBaseHandler() {

    suspend fun sendGroupMessage(
        roomJid: String,
        body: String,
        replyTo: ChatMessage? = null,
        stableId: String? = null,
        album: MediaAlbumExtension? = null,
        expectedOwner: String? = null,
        forwarded: Boolean = false,
        forwardedMedia: List<String> = emptyList(),
        forwardAttribution: ForwardAttribution? = null,
        forwardedSticker: Boolean = false,
        actionButtons: List<MessageAction> = emptyList(),
        onPersisted: suspend () -> Unit = {},
    ) {
        val normalizedRoomJid = normalizeRoomJid(roomJid)
        val currentAuthenticatedJid = getAuthenticatedUserJid()
        // With no signed-in account, a send without an expected owner is silently dropped, while
        // one with an expected owner throws.
        if (currentAuthenticatedJid == null) {
            if (expectedOwner == null) return
            error("not_authenticated")
        }
        // Throws if the signed-in account differs from the expected owner.
        check(expectedOwner == null || expectedOwner == currentAuthenticatedJid)
        val identity = currentAuthenticatedJid
        // A retried send reuses its stable id: resend the stored message instead of inserting a new one.
        stableId?.let { id ->
            val existing = chatMessageDao.findDirectionalStanza(
                ownerAccount = identity,
                chatJid = normalizedRoomJid,
                serverStanzaId = id,
                isSentByMe = true,
            )
            if (existing != null) {
                // Retracted messages and ones already past PENDING or FAILED are not resent, and
                // no second row is inserted.
                if (!existing.isRetracted &&
                    existing.status in setOf(MessageStatus.PENDING, MessageStatus.FAILED)
                ) {
                    deliverPendingGroup(existing, replyTo?.stanzaId)
                }
                return
            }
        }
        val senderNickname = currentRoomNickname(normalizedRoomJid)
        // A random UUID without dashes gives 32 hex characters.
        val messageId = stableId ?: UUID.randomUUID().toString().replace("-", "")
        val actionsXml = actionButtons.takeIf { it.isNotEmpty() }?.let {
            MessageActionDraftWire.xml(it, identity.substringBefore('@'), messageId)
        }
        // Only forwarded sends carry this; a bare marker element stands in when there is no
        // attribution.
        val attributionXml = (
            forwardAttribution?.extension()?.toXML(XmlEnvironment.EMPTY)?.toString()
                ?: "<forwarded-message xmlns='urn:selvitia:forward:1'/>"
            ).takeIf { forwarded }
        val stickerXml = if (!forwardedSticker) null else {
            StickerExtension(null).toXML(XmlEnvironment.EMPTY).toString()
        }
        val albumXml = album?.toXML(XmlEnvironment.EMPTY)?.toString()
        val replyXml = MessageReplyExtension.from(replyTo)?.toXML(XmlEnvironment.EMPTY)?.toString()
        val rawRelatedMedia = if (forwarded) forwardedMedia else emptyList()
        // Duplicate URLs are dropped, at most 15 are kept, and each is XML-escaped.
        val relatedMedia = rawRelatedMedia.distinct().take(15)
            .joinToString("") { url ->
                "<x xmlns='jabber:x:oob'><url>${StringUtils.escapeForXmlText(url)}</url></x>"
            }
        val extensionsXml = listOfNotNull(actionsXml, attributionXml, stickerXml, albumXml, replyXml)
            .joinToString("") + relatedMedia
        val localMessage = ChatMessage(
            ownerAccount = identity,
            chatJid = normalizedRoomJid,
            body = body,
            timestamp = System.currentTimeMillis(),
            isSentByMe = true,
            status = MessageStatus.PENDING,
            serverStanzaId = messageId,
            isGroupMessage = true,
            senderNickname = senderNickname,
            extensionsJson = extensionsXml.ifEmpty { null },
            senderJid = identity,
            replyToId = replyTo?.id,
            replyToSender = replyTo?.senderNickname?.takeIf { it.isNotBlank() }
                ?: if (replyTo?.isSentByMe == true) senderNickname else null,
            replyToBody = replyTo?.body,
        )
        // The row is stored before delivery, so a later retry with the same stable id finds it
        // instead of inserting a duplicate.
        chatMessageDao.insertMessage(localMessage)
        onPersisted()
        deliverPendingGroup(localMessage, replyTo?.stanzaId)
    }

}
