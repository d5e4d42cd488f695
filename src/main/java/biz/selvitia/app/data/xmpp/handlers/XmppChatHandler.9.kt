/*
 * Handles outgoing XMPP side traffic for chats over a Smack connection taken from getConnection(),
 * acting only when an authenticated user JID is available. It restores a room's search archive,
 * requeues failed outgoing messages through the DAO and deliverPending, sends typing chat states,
 * and sends "displayed" markers for the newest incoming stanza. Archive restores read the shared
 * joinedRooms map under roomSearchRestoreMutex. Marker sends are deduplicated through
 * displayedMarkers, which is only touched while markerMutex is held.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import biz.selvitia.app.core.notification.ConversationNotificationIdentity
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension
import org.jivesoftware.smackx.hints.element.StoreHint
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate

class XmppChatHandler constructor(
    private val chatMessageDao: ChatMessageDao,
    private val getAuthenticatedUserJid: () -> String?
) : XmppBaseHandler() {
    /**
     * Read by restoreRoomSearchArchive, which refuses any room whose parsed bare JID is not a key
     * here.
     */
    private val joinedRooms = ConcurrentHashMap<EntityBareJid, MultiUserChat>()

    /**
     * Makes archive restores run one at a time, since the checks and the restoreArchive call all
     * sit inside the lock.
     */
    private val roomSearchRestoreMutex = Mutex()
    private val markerMutex = Mutex()
    /**
     * Not thread-safe on its own, so every access goes through markerMutex; it maps
     * "owner|scope|isGroup" to the last stanza ID marked displayed.
     */
    private val displayedMarkers = mutableMapOf<String, String>()

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    //  Message Archive Retrieval
    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━



    suspend fun restoreRoomSearchArchive(jid: String) {
        roomSearchRestoreMutex.withLock {
            val connection = getConnection()
            if (connection == null || !connection.isAuthenticated) {
                // Unlike the other methods, which return quietly, this one reports failure to the
                // caller as an IllegalStateException with a short code as its message.
                throw IllegalStateException("archive_offline")
            }
            val ownerJid = getAuthenticatedUserJid()
                ?: throw IllegalStateException("archive_owner_missing")
            // Parsing throws on input that is not a valid bare JID, before the membership check.
            // The raw string, not the parsed JID, is what restoreArchive receives.
            val entityJid = JidCreate.entityBareFrom(jid)
            if (!joinedRooms.containsKey(entityJid)) {
                throw IllegalStateException("archive_room_not_joined")
            }
            restoreArchive(connection, ownerJid, jid, true)
        }
    }


    suspend fun retryOutgoing(message: ChatMessage) {
        // Only the signed-in account's own, non-retracted messages are retried, so a message
        // stored under another owner is ignored.
        if (!message.isSentByMe || message.isRetracted) return
        if (message.ownerJid != getAuthenticatedUserJid()) return

        // The stanza ID addresses the stored row, so without one nothing is updated or sent.
        val stanzaId = message.stanzaId ?: return
        chatMessageDao.setOutgoingAttemptState(
            ownerJid = message.ownerJid,
            contactJid = message.contactJid,
            stanzaId = stanzaId,
            status = MessageStatus.PENDING
        )
        // The copy carries PENDING so deliverPending sees the same status that was just written to
        // the database.
        deliverPending(
            message.copy(status = MessageStatus.PENDING),
            file = null
        )
    }

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    //  Typing / Chat State
    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━


    fun sendChatState(to: String, state: ChatState, isGroupChat: Boolean) {
        // Typing states are best-effort: being offline or signed out drops them without an error.
        val connection = getConnection()
            ?.takeIf { it.isAuthenticated }
            ?: return
        val ownerJid = getAuthenticatedUserJid()
            ?: return
        val recipient: Jid = try {
            if (isGroupChat) {
                JidCreate.entityBareFrom(to.trim().lowercase())
            } else {
                JidCreate.from(to)
            }
        } catch (_: Exception) {
            return
        }
        // Building and sending happen in scope rather than on the caller's thread, and failures
        // are only logged.
        scope.launch {
            try {
                val message = connection.stanzaFactory.buildMessageStanza()
                    .to(recipient)
                    .ofType(if (isGroupChat) Message.Type.groupchat else Message.Type.chat)
                    .build()
                message.addExtension(ChatStateExtension(state))
                connection.sendStanza(message)
            } catch (e: Exception) {
                Log.w("XmppChatHandler", "Failed to send chat state $state to $to", e)
            }
        }
    }



    suspend fun sendDisplayedMarker(contactJid: String, isGroupChat: Boolean) {
        val ownerJid = getAuthenticatedUserJid() ?: return
        val normalizedContactJid = contactJid.trim()
        if (normalizedContactJid.isBlank()) return
        val scopeContactJid = ConversationNotificationIdentity.key(
            contactJid = normalizedContactJid,
            isGroup = isGroupChat,
            ownerJid = ownerJid.substringBefore('@')
        )
        // Keeps the text before the last '/', so "a@b/res" gives "a@b", and a key with no '/' is
        // used whole.
        val targetJid = scopeContactJid.substringBeforeLast("/")

        // Get the latest incoming message stanza ID; a lookup failure skips the marker.
        val lastStanzaId = runCatching {
            chatMessageDao.getLastIncomingStanzaId(
                contactJid = normalizedContactJid,
                scopeContactJid = scopeContactJid,
                targetJid = targetJid,
                ownerJid = ownerJid
            )
        }.getOrNull()
            ?: return

        // Verify connection
        val connection = getConnection() ?: return
        if (!connection.isAuthenticated) return

        // The duplicate check, the send and the record all happen under one lock, so concurrent
        // calls send a given stanza ID at most once per key.
        markerMutex.withLock {
            val markerKey = "$ownerJid|$scopeContactJid|$isGroupChat"
            // Avoid duplicate markers for the same last stanza
            if (displayedMarkers[markerKey] == lastStanzaId) return
            // Re-check connection under lock
            if (getConnection() !== connection) return

            try {
                val toJid = if (isGroupChat) {
                    JidCreate.entityBareFrom(scopeContactJid)
                } else {
                    JidCreate.from(scopeContactJid)
                }

                val message = connection.stanzaFactory.buildMessageStanza()
                    .to(toJid)
                    .ofType(if (isGroupChat) Message.Type.groupchat else Message.Type.chat)
                    .build()
                message.addExtension(
                    ChatMarkerExtension(
                        "displayed",
                        lastStanzaId
                    )
                )
                if (!isGroupChat) {
                    // Store hint for one-to-one chats
                    message.addExtension(StoreHint.INSTANCE)
                }
                connection.sendStanza(message)
                // This runs only after sendStanza returns, so a failed send leaves the old value
                // and a later call tries the same stanza again.
                displayedMarkers[markerKey] = lastStanzaId
            } catch (e: Throwable) {
                Log.w("XmppChatHandler", "Failed to send displayed marker to $scopeContactJid", e)
            }
        }
    }
}
