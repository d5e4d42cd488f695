/*
 * Handles error replies to outgoing one-to-one messages. On the handler's coroutine scope, and one
 * at a time under a mutex, it finds the stored outgoing message by owner, conversation key and
 * stanza id and marks it FAILED. It then passes any room restriction or privacy-lock extension in
 * the error to the UI callbacks.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.R
import biz.selvitia.app.core.notification.ConversationNotificationIdentity
import biz.selvitia.app.core.util.xmpp.PlatformRoomRestriction
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.features.chat.model.MessageStatus
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message

class XmppChatHandler(
    private val chatMessageDao: ChatMessageDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val showPrivacyError: (Int) -> Unit,
    private val showRoomRestriction: (PlatformRoomRestriction) -> Unit
) : XmppBaseHandler() {

    /**
     * Held across each lookup-and-update so two error callbacks never interleave their reads and
     * writes.
     */
    private val outgoingMessageMutex = Mutex()

    // Marks the stored outgoing one-to-one message as failed, then reports
    // room restrictions and privacy errors carried by the error stanza.
    private fun handleDeliveryError(message: Message, source: AbstractXMPPConnection) {
        scope.launch {
            outgoingMessageMutex.withLock {
                // Drops errors from a connection that has been replaced or is no longer
                // authenticated, so a stale stream cannot mark messages as failed.
                if (connection !== source || !source.isAuthenticated) return@launch
                val ownerJid = getAuthenticatedUserJid() ?: return@launch
                val stanzaId = message.stanzaId ?: return@launch
                val conversationId = message.from?.toString() ?: return@launch
                // Messages are stored under this owner-scoped key, not the raw sender JID. For
                // owner "alice@host" the local part passed in is "alice".
                val ownerBare = ConversationNotificationIdentity.key(
                    bareJid = conversationId,
                    isGroup = false,
                    ownerLocalPart = ownerJid.substringBefore('@')
                )
                val storedOutgoing = chatMessageDao.findDirectionalStanza(
                    ownerJid = ownerJid,
                    conversationId = ownerBare,
                    stanzaId = stanzaId,
                    outgoing = true
                ) ?: return@launch
                // Group messages are left unchanged; only direct chats are marked failed here.
                if (storedOutgoing.isGroupChat) return@launch
                chatMessageDao.setOutgoingAttemptState(
                    ownerJid,
                    ownerBare,
                    stanzaId,
                    MessageStatus.FAILED
                )
                // Reached only when the stanza matched a stored direct message, so errors for
                // unknown stanzas show nothing.
                PlatformRoomRestriction.from(message.error)?.let(showRoomRestriction)
                if (message.error?.getExtension(
                        "room-private-locked",
                        "selvitia:privacy:1"
                    ) != null
                ) {
                    showPrivacyError(R.string.privacy_room_private_denied)
                }
            }
        }
    }
}
