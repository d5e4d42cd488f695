/*
 * Stores one incoming one-to-one chat message and may raise a notification for it. invoke first
 * checks that the connection it was built with is still the handler's current, authenticated
 * connection. It then derives an identity for the stanza and skips the message if a matching
 * incoming replica is already stored. Otherwise it inserts a ChatMessage and asks the handler to
 * notify only when the insert returns a positive id.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.data.xmpp.sync.MessageReplicaIdentity
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.service.notification.MessageNotification
import java.util.UUID
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smackx.delay.packet.DelayInformation

internal class ChatMessageReceiver(
    private val handler: XmppChatHandler,
    private val activeConnection: AbstractXMPPConnection,
    private val sender: String,
    private val message: Message,
    private val body: String
) {
    suspend operator fun invoke() {
        // Without an authenticated owner there is no account to store under, so the message is
        // dropped.
        val owner = handler.getAuthenticatedUserJid() ?: return
        // Drops messages from a connection that has since been replaced or has lost
        // authentication, so a stale connection cannot write under the current account.
        if (
            handler.connection !== activeConnection ||
            !activeConnection.isAuthenticated
        ) return
        // checkNotNull throws IllegalStateException if the sender cannot be canonicalized, instead
        // of storing a message with no conversation.
        val chatJid = checkNotNull(PlatformConversation.canonical(sender))
        // Skip messages already stored under the same identity.
        val dao = handler.chatMessageDao
        val directIdentity = MessageReplicaIdentity.direct(message, owner)
        if (
            directIdentity != null &&
            dao.findMessageReplica(
                owner = owner,
                conversation = chatJid,
                stanzaId = directIdentity,
                archiveUid = "",
                outgoing = false
            ) != null
        ) {
            return
        }
        // Without a direct identity a random UUID is used, so such messages can never match the
        // duplicate lookup above.
        val id = directIdentity ?: UUID.randomUUID().toString()
        val delayInfo = DelayInformation.from(message)
        // The stamp from the message's delay information takes precedence over local time; local
        // time is used only when no stamp is present.
        val timestamp = delayInfo?.stamp?.time
            ?: System.currentTimeMillis()
        val chatMessage = ChatMessage(
            ownerJid = owner,
            contactJid = chatJid,
            body = body,
            timestamp = timestamp,
            isSentByMe = false,
            status = MessageStatus.UNREAD,
            stanzaId = id,
            rawXml = message.toXML(XmlEnvironment.EMPTY).toString()
        )
        val newMessageId = dao.insertMessage(chatMessage)
        // A non-positive id is treated as nothing inserted, so no notification is raised for it.
        val notificationCandidate = newMessageId > 0L
        if (notificationCandidate) {
            handler.maybeNotify(
                MessageNotification(
                    conversationJid = chatJid,
                    body = body,
                    isGroupChat = false,
                    ownerJid = owner,
                    messageId = newMessageId
                )
            )
        }
    }
}
