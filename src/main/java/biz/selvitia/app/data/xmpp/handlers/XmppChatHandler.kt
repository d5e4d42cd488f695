/*
 * Keeps one-to-one chat and carbon-copied messages in step with the local message store.
 * attachCarbonListener registers at most one carbon listener per live connection. It drops copies
 * that arrive after the connection or signed-in account changed, and copies that CarbonCopyPolicy
 * rejects. Received copies go through handleIncomingMessage, while sent copies are written to
 * ChatMessageDao as SENT records unless one already exists at the same timestamp.
 * applyDirectMutation applies edits and retractions to stored 1:1 messages, inserting a
 * placeholder row when the target is absent and the conversation is not purged. The weak
 * connection sets and mutexes are shared state across connections and coroutines.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import biz.selvitia.app.core.util.xmpp.CarbonCopyPolicy
import biz.selvitia.app.core.util.xmpp.PlatformRoomRestriction
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.data.xmpp.sync.CarbonSessionSetup
import biz.selvitia.app.data.xmpp.sync.OutgoingTransportDelivery
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.service.notification.MessageNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smackx.carbons.packet.CarbonExtension
import org.jivesoftware.smackx.delay.packet.DelayInformation
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityBareJid
import java.io.IOException
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Handles chat messaging, MUC rooms and message storage on [ChatMessageDao].
 */
class XmppChatHandler(
    context: Context,
    scope: CoroutineScope,
    private val chatMessageDao: ChatMessageDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val normalizeUserJid: (String?) -> String?,
    private val isMessagesMuted: (String, Boolean) -> Boolean,
    private val maybeNotify: (MessageNotification) -> Unit,
    private val joinedRooms: Map<EntityBareJid, MultiUserChat>,
    private val mentionHandler: XmppMentionHandler,
    private val showPrivacyError: (Int) -> Unit,
    private val isPurgedConversationMessage: (String?, Long) -> Boolean,
    private val showRoomRestriction: (PlatformRoomRestriction) -> Unit = {},
    private val canSendActionCard: suspend (String, String) -> Boolean,
) : XmppBaseHandler(context, scope) {

    private val outgoingTransport = OutgoingTransportDelivery(chatMessageDao, scope)
    private val outgoingMessageMutex = Mutex()
    // Looks up the connection on each use, so privacy calls throw IOException("Offline") instead
    // of acting on a null connection.
    private val privacyService = XmppPrivacyService {
        getConnection() ?: throw IOException("Offline")
    }
    private val incomingMessageMutex = Mutex()
    // Weak keys let a discarded connection drop out of the set by itself, and the synchronized
    // wrapper keeps add-and-check atomic when listeners are attached from several threads.
    private val incomingListenerConnections =
        Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<AbstractXMPPConnection, Boolean>()))
    private val carbonListenerConnections =
        Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<AbstractXMPPConnection, Boolean>()))
    private val receiptListenerConnections =
        Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<AbstractXMPPConnection, Boolean>()))
    private val carbonSetup = CarbonSessionSetup(scope)
    private val carbonsReady: StateFlow<Boolean> = carbonSetup.ready
    private val archiveQueries = Mutex()
    private val historyRequests = ConcurrentHashMap<String, Boolean>()
    // Defaults to a no-op until another callback is assigned, so calling it before then does
    // nothing.
    private var onArchivedFlash: suspend (Message, String, AbstractXMPPConnection) -> Unit = { _, _, _ -> }
    private val roomSearchRestoreMutex = Mutex()
    private val accountRestoreMutex = Mutex()
    private val roomRecoveries = ConcurrentHashMap<String, RoomRecovery>()
    private val markerMutex = Mutex()
    // The synchronized LinkedHashMap keeps entries in insertion order while allowing access from
    // several threads.
    private val displayedMarkers: Map<String, String> =
        Collections.synchronizedMap(object : LinkedHashMap<String, String>() {})

    private fun attachCarbonListener() {
        val connection = getConnection() ?: return
        val enteredUser = getAuthenticatedUserJid()
        // Returning before the connection is tracked lets a later call attach the listener once a
        // user is signed in.
        if (enteredUser.isNullOrBlank()) return
        // One tracker per connection: never attach a second carbon listener when already tracked.
        if (!carbonListenerConnections.add(connection)) return
        runCatching {
            AppCarbonManager.getInstanceFor(connection).addCarbonCopyReceivedListener { direction, carbon, wrapping ->
                if (getConnection() !== connection) return@addCarbonCopyReceivedListener
                if (getAuthenticatedUserJid() != enteredUser) return@addCarbonCopyReceivedListener

                // Only deliver carbons that really came from this account.
                val trusted = CarbonCopyPolicy.isTrusted(
                        enteredUser = enteredUser,
                        stanzaFrom = wrapping.from?.toString(),
                        isSent = direction == CarbonExtension.Direction.sent,
                        carbonFrom = carbon.from?.asBareJid()?.toString(),
                        carbonTo = carbon.to?.asBareJid()?.toString(),
                    )
                if (!trusted) return@addCarbonCopyReceivedListener

                // A received copy is handled only when it was addressed to this account's bare
                // JID, and the sender's full JID is passed on.
                if (direction == CarbonExtension.Direction.received) {
                    if (carbon.to?.asBareJid()?.toString() == enteredUser) {
                        handleIncomingMessage(carbon, carbon.from?.toString().orEmpty(), connection)
                    }
                } else if (direction == CarbonExtension.Direction.sent) {
                    // Sent copies are stored in a coroutine off the listener thread, and any
                    // failure inside is swallowed by runCatching.
                    scope.launch {
                        runCatching {
                            val peerJid = normalizeUserJid(carbon.to?.asBareJid()?.toString()) ?: return@runCatching
                            // Uses the delay stamp when present, so a delayed copy keeps its
                            // original send time instead of the arrival time.
                            val stamp = DelayInformation.from(carbon)?.stamp?.time ?: System.currentTimeMillis()
                            // Deduplicates by peer and exact timestamp: a second copy stamped 1700
                            // ms for the same peer finds the first record and is skipped.
                            if (chatMessageDao.containsRoomMessage(enteredUser, peerJid, peerJid, stamp)) {
                                return@runCatching
                            }
                            val body = carbon.body.orEmpty()
                            // The peer acts as both room and conversation, and the own JID acts as
                            // nickname and occupant, so the row is stored as outgoing with status
                            // SENT in the mam state.
                            chatMessageDao.replaceRoomMessagesFromStanza(
                                userJid = enteredUser,
                                roomJid = peerJid,
                                nickname = enteredUser,
                                fromOccupant = enteredUser,
                                messages = listOf(carbon),
                                getReplyInfo = ::getReplyInfo,
                                extractMediaReferences = ::extractMediaReferences,
                                extractActionCard = ::extractActionCard,
                                extractInlineData = ::extractInlineData,
                                isOutgoingFromStanza = { _, _, _ -> true },
                                overrideStatus = MessageStatus.SENT,
                                dbState = MessageDbState.mam,
                                isPurgedConversationMessage = { jid, timestamp -> isPurgedConversationMessage(jid, timestamp) },
                            )
                            // Records the copy's stanza id as the last one seen for this peer.
                            saveLastSeenMessageId(peerJid, carbon.stanzaId)
                            // Only bodies that pass shouldPersistFileLink are registered as
                            // outgoing image URLs for the peer.
                            if (body.shouldPersistFileLink()) {
                                registerOutgoingImageUrl(peerJid, body)
                            }
                        }
                    }
                }
            }
        }
    }

    /** Applies an edit or retraction from a 1:1 message. */
    private suspend fun applyDirectMutation(
        message: Message,
        owner: String,
        conversation: String,
        target: String,
        outgoing: Boolean,
        body: String? = null,
        retract: Boolean = false,
    ) {
        val delay = DelayInformation.from(message)
        // Falls back to the current time when the stanza carries no delay stamp, and this time
        // drives the purge check.
        val time = delay?.stamp?.time ?: System.currentTimeMillis()
        // Skip mutations of messages purged from this conversation.
        if (isPurgedConversationMessage(conversation, time)) return
        // No fallback row for a purged conversation.
        val insert = if (isPurgedConversationMessage(conversation, 0L)) {
            null
        } else {
            // The placeholder has an empty body and carries the target stanza id, so a later
            // arrival of the original message can match it. Its status follows direction, SENT for
            // outgoing and UNREAD otherwise, and the raw stanza is kept.
            ChatMessage(
                userJid = owner,
                contactJid = conversation,
                body = "",
                timestamp = time,
                isOutgoing = outgoing,
                status = if (outgoing) MessageStatus.SENT else MessageStatus.UNREAD,
                stanzaId = target,
                rawStanza = message.toXML(XmlEnvironment.EMPTY).toString(),
            )
        }
        // fromCarbon is always false on this path. A retraction passes deleted = true, with body
        // left null unless the caller supplies one.
        chatMessageDao.applyDirectChatMutation(
            userJid = owner,
            contactJid = conversation,
            targetStanzaId = target,
            outgoing = outgoing,
            fromCarbon = false,
            text = body,
            deleted = retract,
            insertIfMissing = insert,
        )
    }
}
