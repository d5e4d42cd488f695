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
import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.data.xmpp.sync.CarbonSessionSetup
import biz.selvitia.app.data.xmpp.sync.OutgoingTransportDelivery
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.chat.model.MessageType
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
import android.util.Log
import biz.selvitia.app.R
import biz.selvitia.app.core.notification.ConversationNotificationIdentity
import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.media.OOBData
import biz.selvitia.app.core.util.xmpp.MessageReplyExtension
import biz.selvitia.app.core.util.xmpp.MessageTextContent
import biz.selvitia.app.core.util.xmpp.OriginIdExtension
import biz.selvitia.app.data.xmpp.sync.ArchiveCheckpoint
import biz.selvitia.app.data.xmpp.sync.ArchiveCheckpointStore
import biz.selvitia.app.data.xmpp.sync.ArchiveReplayPolicy
import biz.selvitia.app.data.xmpp.sync.MessageReplicaEvents
import biz.selvitia.app.data.xmpp.sync.MessageReplicaIdentity
import biz.selvitia.app.features.chat.forwarding.ForwardAttribution
import biz.selvitia.app.features.chat.forwarding.ForwardPrivateDestination
import biz.selvitia.app.features.chat.forwarding.MessageForwarding
import biz.selvitia.app.features.chat.ignore.RoomIgnorePolicy
import biz.selvitia.app.features.chat.ignore.RoomIgnoredMember
import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.messageactions.MessageActionDraftWire
import biz.selvitia.app.features.security.messages.EncryptedInboxMessage
import biz.selvitia.app.features.security.rooms.EncryptedRoomInboxMessage
import biz.selvitia.app.features.security.wire.EncryptedMessageExtension
import biz.selvitia.app.features.security.wire.EncryptedRoomMessageExtension
import biz.selvitia.app.features.viewonce.ProtectedMessage
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smackx.carbons.CarbonCopyReceivedListener
import org.jivesoftware.smackx.carbons.CarbonManager
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension
import org.jivesoftware.smackx.hints.element.StoreHint
import org.jivesoftware.smackx.mam.MamManager
import org.jivesoftware.smackx.mam.element.MamElements
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.muc.packet.MUCUser
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate
import java.util.Date
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

/**
 * Handles chat messaging, MUC rooms and message storage on [ChatMessageDao].
 */
class XmppChatHandler(
    context: Context,
    scope: CoroutineScope,
    internal val chatMessageDao: ChatMessageDao,
    internal val getAuthenticatedUserJid: () -> String?,
    private val normalizeUserJid: (String?) -> String?,
    private val isMessagesMuted: (String, Boolean) -> Boolean,
    internal val maybeNotify: (MessageNotification) -> Unit,
    private val joinedRooms: Map<EntityBareJid, MultiUserChat>,
    internal val mentionHandler: XmppMentionHandler,
    private val showPrivacyError: (Int) -> Unit,
    internal val isPurgedConversationMessage: (String?, Long) -> Boolean,
    private val showRoomRestriction: (PlatformRoomRestriction) -> Unit = {},
    private val canSendActionCard: suspend (String, String) -> Boolean,
    private val editOwnMessage: suspend (String?, String, String, String) -> Boolean = { _, _, _, _ -> false },
    private val recallOwnMessage: (suspend (String?, String, String) -> Boolean)? = null,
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

    internal val archiveQueries = Mutex()

    internal val historyRequests = ConcurrentHashMap<String, Boolean>()

    // Defaults to a no-op until another callback is assigned, so calling it before then does
    // nothing.
    private var onArchivedFlash: suspend (Message, String, AbstractXMPPConnection) -> Unit = { _, _, _ -> }

    private val roomSearchRestoreMutex = Mutex()

    private val accountRestoreMutex = Mutex()

    private val roomRecoveries = ConcurrentHashMap<String, RoomRecovery>()

    private val markerMutex = Mutex()

    // The synchronized LinkedHashMap keeps entries in insertion order while allowing access from
    // several threads.
    private val displayedMarkers: MutableMap<String, String> =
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
            CarbonManager.getInstanceFor(connection).addCarbonCopyReceivedListener { direction, carbon, wrapping ->
                if (getConnection() !== connection) return@addCarbonCopyReceivedListener
                if (getAuthenticatedUserJid() != enteredUser) return@addCarbonCopyReceivedListener

                // Only deliver carbons that really came from this account.
                val trusted = CarbonCopyPolicy.isTrusted(
                        owner = enteredUser,
                        wrapperFrom = wrapping.from?.toString(),
                        sent = direction == CarbonExtension.Direction.sent,
                        from = carbon.from?.asBareJid()?.toString(),
                        to = carbon.to?.asBareJid()?.toString(),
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
                        runCatching { processCarbonCopy(connection, enteredUser, carbon) }
                    }
                }
            }
        }
    }

    /** Applies an edit or retraction from a 1:1 message. */
    internal suspend fun applyDirectMutation(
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
                ownerJid = owner,
                contactJid = conversation,
                body = "",
                timestamp = time,
                isSentByMe = outgoing,
                status = if (outgoing) MessageStatus.SENT else MessageStatus.UNREAD,
                stanzaId = target,
                rawXml = message.toXML(XmlEnvironment.EMPTY).toString(),
            )
        }
        // fromCarbon is always false on this path. A retraction passes deleted = true, with body
        // left null unless the caller supplies one.
        chatMessageDao.mutateReplica(
            owner = owner,
            conversation = conversation,
            targetId = target,
            outgoing = outgoing,
            group = false,
            body = body.orEmpty(),
            retract = retract,
            actor = conversation,
            nickname = "",
            moderated = false,
            missing = insert,
        )
    }

    /*
     * Sends one stored, unencrypted pending chat message over the current XMPP connection, and
     * rechecks after each await point that the same connection and signed-in owner are still in place.
     * Gates run in a fixed order: first the action-card permission, then room privacy for JIDs with a
     * resource, then, inside a mutex, the identity of a forwarded private target. Only after all of
     * them is the stanza built and handed to the outgoing transport. Each rejected gate and each
     * failed send writes a status keyed by the attempt's stanza id, while cancellation is rethrown
     * without touching the row.
     */

    /**
     * The signed-in JID comes from a callback and is read again after every suspension, because the
     * account can change while a gate check or privacy lookup is awaiting.
     */

    /**
     * Sends one persisted pending message if the connection, owner, and privacy gate still allow it.
     *
     * Privacy lookup failures for private JIDs fail closed and mark the attempt as failed.
     */
    private suspend fun deliverPending(
        pending: ChatMessage,
        replyStanzaId: String?,
        showNetworkError: Boolean = true,
    ) {
        // Encrypted rows return with no status change and keep whatever state they were persisted
        // with.
        if (pending.isEncrypted) return

        // A missing or unauthenticated connection, or a different signed-in owner, leaves the row
        // unchanged.
        val connection = getConnection() ?: return
        if (!connection.isAuthenticated) return
        if (pending.ownerJid != getAuthenticatedUserJid()) return

        // The stanza id serves as the attempt id: it becomes the origin-id and the built stanza's
        // id, and it keys every status update. A row without one is never sent.
        val attemptId = pending.stanzaId ?: return
        val peer = pending.contactJid

        // A persisted ActionCard must still pass the action-card gate immediately before
        // network submission; otherwise the attempt is marked as failed.
        if (MessageActionDraftWire.hasActions(pending.rawXml) &&
            !canSendActionCard(pending.ownerJid, peer)
        ) {
            // The failure is written only if the same connection object and owner are still
            // current after the suspending gate call, so a result from an old session cannot
            // overwrite rows under a new one.
            if (getConnection() === connection && pending.ownerJid == getAuthenticatedUserJid()) {
                chatMessageDao.setOutgoingAttemptState(
                    owner = pending.ownerJid,
                    conversation = peer,
                    stanzaId = attemptId,
                    status = MessageStatus.FAILED,
                )
            }
            return
        }
        // Reference equality is used here, so a replaced connection object aborts the attempt even
        // when the account is the same.
        if (getConnection() !== connection || pending.ownerJid != getAuthenticatedUserJid()) return

        if (peer.contains('/')) {
            val privacyResult = privacyService.fetch(peer)
            val privacyError = privacyResult.exceptionOrNull()
            if (privacyError != null) {
                chatMessageDao.setOutgoingAttemptState(
                    owner = pending.ownerJid,
                    conversation = peer,
                    stanzaId = attemptId,
                    status = MessageStatus.FAILED,
                )
                // Callers that pass false for showNetworkError get only the status change, with no
                // message shown.
                if (showNetworkError) showPrivacyError(R.string.privacy_unavailable)
                return
            }

            // This cannot throw, because the failure case has already returned above.
            val privacy = privacyResult.getOrThrow()
            if (privacy.roomPrivateLocked) {
                chatMessageDao.setOutgoingAttemptState(
                    owner = pending.ownerJid,
                    conversation = peer,
                    stanzaId = attemptId,
                    status = MessageStatus.FAILED,
                )
                if (showNetworkError) showPrivacyError(R.string.privacy_room_private_denied)
                return
            }
        }

        outgoingMessageMutex.withLock {
            // This is checked again after the lock is acquired, because waiting behind another
            // send may outlast the session.
            if (getConnection() !== connection || pending.ownerJid != getAuthenticatedUserJid()) return
            // Re-read the live room identity in the send critical section.
            if (peer.contains('/') && MessageForwarding.isForwarded(pending.rawXml)) {
                // With no saved identity, the forward is refused rather than sent to an occupant
                // that cannot be verified. If the saved identity no longer matches the identity
                // the live room reports for this nick, the attempt is marked failed.
                val expectedIdentity = ForwardPrivateDestination.savedIdentity(pending.rawXml.orEmpty())
                val room = MultiUserChatManager.getInstanceFor(connection)
                    .getMultiUserChat(JidCreate.entityBareFrom(peer.substringBefore('/')))
                if (
                    expectedIdentity == null ||
                    ForwardPrivateDestination.identity(room, peer) != expectedIdentity
                ) {
                    chatMessageDao.setOutgoingAttemptState(
                        owner = pending.ownerJid,
                        conversation = peer,
                        stanzaId = attemptId,
                        status = MessageStatus.FAILED,
                    )
                    if (showNetworkError) showPrivacyError(R.string.forward_private_target_changed)
                    return
                }
            }

            // Everything from building the stanza through the transport send is wrapped, so any
            // exception becomes a recorded status instead of escaping.
            val attemptResult = runCatching {
                val xmppMessage = connection.stanzaFactory
                    .buildMessageStanza()
                    .to(JidCreate.from(peer))
                    .ofType(Message.Type.chat)
                    .setBody(pending.body)
                xmppMessage.addExtension(OriginIdExtension(attemptId))
                val draftWire = MessageActionDraftWire
                val actionCard = draftWire.persisted(pending)
                // If the raw XML declares actions but no card can be rebuilt, this throws and the
                // attempt is recorded as failed instead of being sent without its actions.
                check(!(draftWire.hasActions(pending.rawXml) && actionCard == null))
                if (actionCard != null) xmppMessage.addExtension(actionCard)
                if (MessageForwarding.isForwarded(pending.rawXml)) {
                    // Rebuild the forward marker from the stored envelope, falling back to a
                    // bare marker when none can be parsed.
                    xmppMessage.addExtension(
                        ForwardAttribution.parse(pending.rawXml.orEmpty())?.extension()
                            ?: StandardExtensionElement.builder(
                                "forwarded-message",
                                "urn:selvitia:forward:1",
                            ).build(),
                    )
                    // Re-attach the sticker marker and one OOB element per forwarded media item.
                    if (MessageMediaExtractor.isStickerMessage(pending.rawXml)) {
                        xmppMessage.addExtension(StickerExtension(null))
                    }
                    // The media come from the stored envelope only, with an empty body, so at most
                    // 15 OOB elements are attached per forward.
                    MessageMediaExtractor.extractMedia(
                        body = "",
                        rawXml = pending.rawXml,
                        maxUrls = 15,
                    ).forEach { media -> xmppMessage.addExtension(OOBData(media.url, null)) }
                }
                xmppMessage.addExtension(ChatMarkersElements.MarkableExtension.INSTANCE)
                // For an album item the body itself is passed as the OOB URL, alongside the album
                // id, index and count.
                MessageMediaExtractor.extractAlbumInfo(pending.rawXml)?.let { albumInfo ->
                    xmppMessage.addExtension(
                        MediaAlbumExtension(albumInfo.id, albumInfo.index, albumInfo.count),
                    )
                    xmppMessage.addExtension(OOBData(pending.body, null))
                }
                // A reply stored in the raw XML takes precedence. Otherwise a non-blank
                // replyStanzaId builds one addressed to participantJid, or to the peer when that
                // is null.
                val safeReply = MessageReplyExtension.parse(pending.rawXml)
                    ?: replyStanzaId
                        ?.takeIf { it.isNotBlank() }
                        ?.let { MessageReplyExtension(it, pending.participantJid ?: peer) }
                safeReply?.let { xmppMessage.addExtension(it) }
                val builtStanza = xmppMessage.build()
                // The id is set after building, so the database row, the origin-id and the stanza
                // id all share one value.
                builtStanza.stanzaId = attemptId
                // The media list is taken from the body plus the final serialized stanza, so it
                // reflects the extensions added above.
                val media = MessageMediaExtractor.extractMedia(
                    pending.body,
                    builtStanza.toXML(XmlEnvironment.EMPTY).toString(),
                )
                val serializedMedia = MessageMediaExtractor.serialize(media.map { it.url })
                // The predicate given last is true only for stanzas whose bare recipient is the
                // MUC service domain itself.
                outgoingTransport.send(
                    connection = connection,
                    pending = pending,
                    message = builtStanza,
                    mediaUrls = serializedMedia,
                )
            }
            attemptResult.exceptionOrNull()?.let { error ->
                if (error is CancellationException) throw error
                // The status comes from the transport's mapping of the error rather than always
                // being FAILED.
                chatMessageDao.setOutgoingAttemptState(
                    owner = pending.ownerJid,
                    conversation = peer,
                    stanzaId = attemptId,
                    status = OutgoingTransportDelivery.failureStatus(error),
                )
                Log.e("XmppChatHandler", "Failed to deliver pending message to $peer", error)
            }
        }
    }

    /*
     * Handles error replies to outgoing one-to-one messages. On the handler's coroutine scope, and one
     * at a time under a mutex, it finds the stored outgoing message by owner, conversation key and
     * stanza id and marks it FAILED. It then passes any room restriction or privacy-lock extension in
     * the error to the UI callbacks.
     */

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
                    address = conversationId,
                    group = false,
                    domain = ownerJid.substringAfter('@')
                )
                val storedOutgoing = chatMessageDao.findDirectionalStanza(
                    owner = ownerJid,
                    conversation = ownerBare,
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
                if (message.error?.getExtension<ExtensionElement>(
                        "room-private-locked",
                        "selvitia:privacy:1"
                    ) != null
                ) {
                    showPrivacyError(R.string.privacy_room_private_denied)
                }
            }
        }
    }

    /*
     * Turns incoming one-to-one XMPP chat stanzas into stored chat rows, receipt updates, edits and
     * deletions, and notifications. Each stanza gets its own coroutine, but a single mutex makes
     * stanzas run one at a time. Each stanza is checked against a fixed order of cases: encrypted
     * payload, displayed marker, correction, retraction, tombstone, and finally plain content. Each
     * case ends processing once it is handled. The handler relies on lambdas passed in by its owner
     * for the signed-in user, purge and mute checks, and posting notifications.
     */

    /**
     * Muting and purge rules are supplied as lambdas, so this handler asks about a conversation key
     * but never decides those rules itself.
     */

    /**
     * The sender from the stanza is preferred, and fallbackFrom is used only when the stanza has
     * no from address; source is the connection the stanza arrived on.
     */
    private fun handleIncomingMessage(message: Message, fallbackFrom: String, source: AbstractXMPPConnection) {
        // Launching returns at once to the caller, while the lock below still keeps the actual
        // work sequential.
        scope.launch {
            incomingMessageMutex.withLock {
                // Stanzas from a connection that is no longer the current one, or that is no
                // longer authenticated, are dropped even if they were queued before a reconnect.
                // Error stanzas are dropped too.
                if(
                    connection !== source ||
                    !source.isAuthenticated ||
                    message.type == Message.Type.error
                ) {
                    return@withLock
                }
                val senderJid = message.from?.toString() ?: fallbackFrom

                // Platform broadcast notices are never surfaced as normal chat messages.
                if (PlatformConversation.isPlatformNotice(senderJid)) return@withLock
                // Structured platform announcements are suppressed the same way.
                if (isStructuredPlatformAnnouncement(message)) return@withLock

                // ── Encrypted messages ─────────────────────────────────────────────
                if (EncryptedInboxMessage.isEncrypted(message)) {
                    // Without a signed-in user there is no owner to store under, so the encrypted
                    // stanza is discarded.
                    val localUser = getAuthenticatedUserJid() ?: return@withLock
                    val senderBareJid = message.from?.toString() ?: fallbackFrom
                    val conversationKey = ConversationNotificationIdentity.key(
                        address = senderBareJid,
                        group = false,
                        domain = localUser.substringAfter('@'),
                    )
                    // A delay stamp carries the original send time of offline or archived
                    // messages; live messages fall back to the current time.
                    val delayInfo = org.jivesoftware.smackx.delay.packet.DelayInformation.from(message)
                    val messageTimestamp = delayInfo?.stamp?.time ?: System.currentTimeMillis()

                    // A muted conversation, or a message the purge check rejects for this key and
                    // time, is neither stored nor notified.
                    if (!isMessagesMuted(conversationKey, false) && !isPurgedConversationMessage(conversationKey, messageTimestamp)) {
                        // When no replica identity can be derived, a random key is used, so a
                        // redelivered copy of that stanza cannot be recognised as a duplicate.
                        val directReplicaKey = MessageReplicaIdentity.direct(message, localUser)
                            ?: UUID.randomUUID().toString()
                        storeEncrypted(
                            message = message,
                            owner = localUser,
                            conversation = conversationKey,
                            stanzaId = directReplicaKey,
                            timestamp = messageTimestamp,
                            outgoing = false,
                            notify = true,
                        )
                    }
                    return@withLock
                }

                // ── Chat Markers — displayed receipt (direct) ───────────────────
                // A peer's displayed marker carries no body: record it and stop.
                val displayedId = ChatMarkersElements.DisplayedExtension.from(message)?.id
                if (displayedId != null) {
                    // A marker is recorded against the signed-in owner, so it needs a user just
                    // like the other cases.
                    val localUser = getAuthenticatedUserJid() ?: return@withLock
                    val senderBareJid = message.from?.toString() ?: fallbackFrom
                    val conversationKey = ConversationNotificationIdentity.key(
                        address = senderBareJid,
                        group = false,
                        domain = localUser.substringAfter('@'),
                    )
                    // A failing marker update is discarded; either way the stanza is consumed and
                    // nothing is inserted.
                    runCatching {
                        chatMessageDao.recordDisplayedMarker(
                            owner = localUser,
                            conversation = conversationKey,
                            markerId = displayedId,
                            outgoing = true,
                        )
                    }
                    return@withLock
                }

                // The full address is kept for the conversation key, while contactJid holds only
                // the bare form.
                val recipientJid = message.from ?: JidCreate.from(fallbackFrom)
                val contactJid = recipientJid.asBareJid().toString()
                val senderJidFull = recipientJid.toString()
                val conversationKey = ConversationNotificationIdentity.key(
                    address = senderJidFull,
                    group = false,
                    domain = getAuthenticatedUserJid()?.substringAfter('@').orEmpty(),
                )
                // For example, a key of the form a/b counts as group-shaped here and yields the
                // sender nickname b below, even though the row is still stored with isGroupChat
                // false.
                val isGroupChat = conversationKey.contains('/')

                val delayInfo = org.jivesoftware.smackx.delay.packet.DelayInformation.from(message)
                val timestamp = delayInfo?.stamp?.time ?: System.currentTimeMillis()

                // The purge check runs before corrections, retractions and tombstones, so those
                // cannot touch messages in a purged range either.
                if (isPurgedConversationMessage(conversationKey, timestamp)) {
                    return@withLock
                }
                // A correction replaces the target message's body with this stanza's body instead
                // of inserting a new row.
                val corrected = MessageReplicaEvents.correctionTarget(message)
                if (corrected != null) {
                    val localUser = getAuthenticatedUserJid() ?: return@withLock
                    // Mutation failures are swallowed so one bad edit does not escape the
                    // coroutine; the stanza still ends here.
                    runCatching {
                        applyDirectMutation(
                            message = message,
                            owner = localUser,
                            conversation = conversationKey,
                            target = corrected,
                            outgoing = false,
                            body = MessageTextContent.body(message),
                        )
                    }
                    return@withLock
                }

                // ── Retraction — incoming ────────────────────────────────
                // Apply the retraction to the target message.
                val retracted = MessageReplicaEvents.retractionTarget(message)
                // A retraction reuses the same mutation path as a correction, but with the
                // retraction flag and no body.
                if (retracted != null) {
                    val localUser = getAuthenticatedUserJid() ?: return@withLock
                    runCatching {
                        applyDirectMutation(
                            message = message,
                            owner = localUser,
                            conversation = conversationKey,
                            target = retracted,
                            outgoing = false,
                            retract = true,
                        )
                    }
                    return@withLock
                }

                // A tombstone is a deletion notice, not user content: apply it as a retraction
                // of the stanza it points at and insert nothing.
                if (MessageReplicaEvents.isTombstone(message)) {
                    val localUser = getAuthenticatedUserJid() ?: return@withLock
                    // A tombstone without a stanza id has nothing to point at and is dropped.
                    val targetStanzaId = message.stanzaId ?: return@withLock
                    runCatching {
                        applyDirectMutation(
                            message = message,
                            owner = localUser,
                            conversation = conversationKey,
                            target = targetStanzaId,
                            outgoing = false,
                            retract = true,
                        )
                    }
                    return@withLock
                }

                val body = MessageTextContent.body(message)

                // ── Skip a message whose replica key is already stored ──────────────────
                val ownerJid = getAuthenticatedUserJid() ?: return@withLock
                // Only stanzas with a derivable archive id take part in the duplicate check; the
                // others always go on to insertion.
                val messageArchiveId = MessageReplicaIdentity.direct(message, ownerJid)
                if (messageArchiveId != null) {
                    if (chatMessageDao.findConversationStanza(
                            owner = ownerJid,
                            conversation = conversationKey,
                            stanzaId = messageArchiveId,
                        ) != null
                    ) {
                        return@withLock
                    }
                }

                // The serialised stanza feeds media extraction and reply parsing, and is also
                // stored as the row's xmlData.
                val rawStanza = message.toXML().toString()
                val extractedMedia = MessageMediaExtractor.extractMedia(body, rawStanza)

                // Reply: link to the replied message only when it is in this direct conversation;
                // otherwise keep a plain message. The target's sender label and body are snapshotted.
                var replySnapshot: biz.selvitia.app.features.chat.model.ChatMessage? = null
                // A stanza with a blank body, no media and no view-once image, such as a bare state
                // notice, stores nothing and ends below.
                if (body.isNotBlank() || extractedMedia.isNotEmpty() || ProtectedMessage.asset(rawStanza) != null) {
                    // The reply target is looked up by origin id within this owner and
                    // conversation, and the extra filter discards any match from another chat or a
                    // group.
                    MessageReplyExtension.parseTargetId(rawStanza)?.let { replyTargetId ->
                        chatMessageDao.findConversationStanza(ownerJid, conversationKey, replyTargetId)
                            ?.takeIf { it.contactJid == conversationKey && !it.isGroupChat }
                            ?.let { replySnapshot = it }
                    }
                } else {
                    return@withLock
                }

                // The new row starts as UNREAD and not sent by the local user; xmppId falls back
                // to a random UUID when no archive id exists.
                val newChatMessage = biz.selvitia.app.features.chat.model.ChatMessage(
                    ownerJid = ownerJid,
                    contactJid = conversationKey,
                    body = body,
                    timestamp = timestamp,
                    isSentByMe = false,
                    status = MessageStatus.UNREAD,
                    stanzaId = messageArchiveId ?: java.util.UUID.randomUUID().toString(),
                    senderNickname = if (isGroupChat) conversationKey.substringAfter('/', "").takeIf { it.isNotBlank() } else null,
                    isGroupChat = false,
                    rawXml = rawStanza,
                    mediaUrlsSerialized = MessageMediaExtractor.serialize(extractedMedia.map { it.url }),
                    // Linked reply: snapshot of the target's id, sender and body; null when not linked.
                    replyToId = replySnapshot?.id,
                    replyToNickname = replySnapshot?.senderNickname,
                    replyToBody = replySnapshot?.body,
                )

                // Mention detection runs on the draft row, and the result is folded into the row
                // through copy, because the row is built before the mention is known.
                val mention = mentionHandler.findMention(newChatMessage, null)
                val isMention = mention != null
                val messageToInsert = newChatMessage.copy(
                    isMention = isMention,
                    mentionTrigger = mention?.triggerText
                )

                // Muting is checked only after the row is built, so a muted conversation loses the
                // message entirely rather than storing it silently.
                if (isMessagesMuted(conversationKey, false)) {
                    return@withLock
                }

                // The row id returned here is reused both for mention history and for the
                // notification, so they point at the stored row.
                val rowId = chatMessageDao.insertMessage(messageToInsert)
                // A negative id stops the flow before mention history and notification, so nothing
                // refers to a row that was not stored.
                if (rowId < 0) return@withLock

                if (mention != null) {
                    // The copy carries the real row id, which the draft row did not have.
                    mentionHandler.saveToHistory(messageToInsert.copy(id = rowId), mention)
                }

                // A media-only message has a blank body, so its notification shows the image
                // placeholder string instead; whether a notification actually appears is decided
                // by maybeNotify.
                maybeNotify(
                    MessageNotification(
                        conversationJid = conversationKey,
                        body = body.ifBlank { context.getString(R.string.image_notif_placeholder) },
                        isGroupChat = false,
                        ownerJid = ownerJid,
                        messageId = rowId,
                    )
                )
            }
        }
    }

    /*
     * Converts one conversation's message-archive (MAM) results into local chat rows.
     * ingestArchiveItems walks each forwarded stanza and sorts it into a kind: encrypted, flash, read
     * marker, edit event or plain message. For each kind it works out direction, conversation key,
     * timestamp and a stable id, then makes the matching ChatMessageDao call. The caller passes in the
     * account and connection, and every item is checked against the live values again, so items after
     * an account or connection switch are dropped. joinedRooms supplies our own room nickname for echo
     * detection, and onArchivedFlash takes flash stanzas instead of the database.
     */

    /**
     * The constructor lambdas are called on every use, so they always report the current account,
     * connection and purge state rather than values captured at construction.
     */

    /**
     * For group chats jid is the room's bare jid; for direct chats the conversation key is rebuilt
     * from the stanza. Outgoing rows are always stored as SENT; incomingStatus applies only to
     * incoming ones.
     */
    private suspend fun ingestArchiveItems(
        messages: List<MamElements.MamResultExtension>,
        ownerJid: String,
        activeConnection: AbstractXMPPConnection,
        jid: String,
        isGroupChat: Boolean,
        incomingStatus: MessageStatus,
    ) {
        // Lines from members this account ignores in the room are stored hidden, as the live ones are.
        val ignored = if (isGroupChat) {
            AppDatabase.getDatabase(context).roomIgnoreDao().members(ownerJid, jid).map(RoomIgnoredMember::member)
        } else {
            emptyList()
        }
        for (item in messages) {
            val forwarded = item.forwarded
            // A null forwarded stanza is skipped, as are platform announcements.
            val stanza = forwarded.forwardedStanza
            if (stanza == null || isStructuredPlatformAnnouncement(stanza)) continue
            // The room-encryption marker is only honoured in group chats.
            val isRoomEncrypted = isGroupChat && stanza.hasExtension("room-encrypted", "selvitia:room-encrypted:1")
            val isEncrypted = EncryptedInboxMessage.isEncrypted(stanza) || isRoomEncrypted
            // Encrypted items keep an empty body, raw XML and media list, so nothing from the
            // ciphertext reaches text parsing.
            val body = if (isEncrypted) "" else MessageTextContent.body(stanza)
            val rawXml = if (isEncrypted) "" else stanza.toXML().toString()
            val media = if (isEncrypted) emptyList() else MessageMediaExtractor.extractMedia(body, rawXml)

            // Skip items once the account or the connection has changed since the query started.
            if (getAuthenticatedUserJid() != ownerJid || getConnection() !== activeConnection) continue

            if (!isEncrypted && stanza.getExtensionElement("flash", "urn:selvitia:flash:1") != null) {
                onArchivedFlash(stanza, ownerJid, activeConnection)
                continue
            }
            // Room results whose sender is not this room are ignored.
            if (isGroupChat && stanza.from?.asBareJid()?.toString() != jid) continue

            val occupantJid = if (isGroupChat) MUCUser.from(stanza)?.item?.jid?.asBareJid()?.toString() else null
            // Prefers the occupant's real bare jid; without it the full room jid (room/nick)
            // stands in.
            val senderJid = if (isGroupChat) occupantJid ?: stanza.from?.toString() else null
            val nickname = if (isGroupChat) stanza.from?.resourceOrEmpty?.toString() else null
            // Example: in a direct chat, from "alice@host/phone" with owner "Alice@host" counts as
            // outgoing because of the case-insensitive compare; in a room without an occupant jid,
            // only a matching nickname marks it ours.
            val outgoing = if (isGroupChat) {
                if (occupantJid != null) {
                    occupantJid == ownerJid
                } else {
                    stanza.from?.resourceOrEmpty == joinedRooms[JidCreate.entityBareFrom(jid)]?.nickname
                }
            } else {
                stanza.from?.asBareJid()?.toString()?.equals(ownerJid, ignoreCase = true) == true
            }

            val conversationJid = if (isGroupChat) {
                jid
            } else {
                // Peer and self swap with direction; items are dropped if self is not the owner,
                // the peer is missing, or the stanza is typed groupchat.
                val peer = if (outgoing) stanza.to else stanza.from
                val self = if (outgoing) stanza.from else stanza.to
                val selfBare = self?.asBareJid()?.toString()
                if (selfBare == null || !selfBare.equals(ownerJid, ignoreCase = true) || peer == null ||
                    stanza.type == Message.Type.groupchat
                ) continue
                // The key uses the owner's local part, e.g. "bob" for owner "bob@host".
                ConversationNotificationIdentity.key(peer.toString(), false, ownerJid.substringBefore('@'))
            }

            // Falls back to the current time when the archive gives no delay stamp; purge checks
            // apply only to direct chats.
            val timestamp = forwarded.delayInformation?.stamp?.time ?: System.currentTimeMillis()
            if (!isGroupChat && isPurgedConversationMessage(conversationJid, timestamp)) continue

            // Stable id order: replica identity, then stanza id (rooms only), then the archive
            // item id.
            val stableId = if (isGroupChat) {
                MessageReplicaIdentity.stableFor(stanza, jid) ?: stanza.stanzaId ?: item.id
            } else {
                MessageReplicaIdentity.direct(stanza, ownerJid) ?: item.id
            }

            if (isEncrypted) {
                if (isRoomEncrypted) {
                    // A room-encrypted item without usable metadata throws, which ends the whole
                    // ingest rather than skipping the item.
                    val metadata = (stanza.getExtensionElement("room-encrypted", "selvitia:room-encrypted:1")
                        as? EncryptedRoomMessageExtension)?.metadata
                        ?: error("encrypted_room_metadata_invalid")
                    // The sent flag here comes from the encrypted metadata's sender, not from the
                    // outgoing value computed above.
                    chatMessageDao.insertEncryptedMessage(
                        EncryptedRoomInboxMessage.capture(
                            stanza,
                            ownerJid,
                            conversationJid,
                            timestamp,
                            metadata.sender == ownerJid,
                            context.getString(R.string.encrypted_message_unavailable),
                            item.id,
                            incomingStatus,
                        ) ?: continue
                    )
                } else if (!isGroupChat) {
                    // Encrypted room items lacking the room marker reach neither branch and are
                    // not stored.
                    storeEncrypted(stanza, ownerJid, conversationJid, stableId, timestamp, outgoing, item.id, incomingStatus)
                }
                continue
            }

            // Read markers are only recorded for one-to-one chats; they never become messages.
            val displayedId = ChatMarkersElements.DisplayedExtension.from(stanza)?.id
            // The final argument is true for the peer's marker and false for our own.
            if (displayedId != null) {
                if (!isGroupChat) {
                    if (outgoing) {
                        chatMessageDao.recordDisplayedMarker(ownerJid, conversationJid, displayedId, false)
                    } else {
                        chatMessageDao.recordDisplayedMarker(ownerJid, conversationJid, displayedId, true)
                    }
                }
                continue
            }

            val correctionTarget = MessageReplicaEvents.correctionTarget(stanza)
            val retractionTarget = MessageReplicaEvents.retractionTarget(stanza)
            val tombstone = MessageReplicaEvents.isTombstone(stanza)
            if (correctionTarget != null || retractionTarget != null || tombstone) {
                // Corrections, retractions and tombstones modify an existing replica instead of adding a message.
                val targetId = correctionTarget ?: retractionTarget ?: stableId
                val replica = ChatMessage(
                    0L, ownerJid, conversationJid, "", timestamp, outgoing,
                    if (outgoing) MessageStatus.SENT else incomingStatus,
                    targetId, null, isGroupChat, nickname, rawXml, "", MessageType.CHAT, senderJid,
                )
                // The new body is sent only for corrections, and the flag that follows it is true
                // for retractions and tombstones; the replica row gives the DAO a full message to
                // work from.
                chatMessageDao.mutateReplica(
                    ownerJid,
                    conversationJid,
                    targetId,
                    outgoing,
                    isGroupChat,
                    if (correctionTarget != null) body else "",
                    correctionTarget == null,
                    senderJid.orEmpty(),
                    nickname.orEmpty(),
                    isGroupChat && nickname.isNullOrEmpty() && correctionTarget == null,
                    replica,
                )
                continue
            }

            // Items with neither text nor media add nothing.
            if (body.isBlank() && media.isEmpty()) continue

            if (isGroupChat && outgoing) {
                // Reconcile the room's echo of our own message with the copy stored under its client id.
                val clientId = MessageReplicaIdentity.clientId(stanza)
                // Renaming runs only when an outgoing row exists under the client id, so a row is
                // not rekeyed twice.
                if (clientId != null && clientId != stableId) {
                    if (chatMessageDao.findDirectionalStanza(ownerJid, conversationJid, clientId, true) != null) {
                        chatMessageDao.reconcileRoomEcho(ownerJid, conversationJid, clientId, stableId)
                    }
                }
            }

            // Direction narrows the lookup only in direct chats; room replicas match whichever way
            // they go. A room's live copy is stored under the room's stanza id, which is the
            // archive id when the archived copy carries none.
            val existing = chatMessageDao.findMessageReplica(
                ownerJid, conversationJid, stableId, item.id, if (isGroupChat) null else outgoing,
            ) ?: if (isGroupChat) chatMessageDao.findConversationStanza(ownerJid, conversationJid, item.id) else null
            if (existing != null) {
                // A duplicate only gains its archive id and archived timestamp; encrypted rows are
                // left unchanged and no new row is added.
                if (!existing.isEncrypted) {
                    chatMessageDao.reconcileArchiveMetadata(
                        existing.id,
                        item.id,
                        forwarded.delayInformation?.stamp?.time ?: existing.timestamp,
                    )
                }
                continue
            }

            // The quote is resolved from stored messages only; if the target is missing locally,
            // the reply fields stay null.
            val replyTargetId = MessageReplyExtension.parseTargetId(rawXml)
            val replyTarget = if (replyTargetId != null) {
                chatMessageDao.findConversationStanza(ownerJid, conversationJid, replyTargetId)
            } else {
                null
            }

            val archiveId = item.id
            val message = ChatMessage(
                0L, ownerJid, conversationJid, body,
                forwarded.delayInformation?.stamp?.time ?: System.currentTimeMillis(),
                outgoing,
                if (outgoing) MessageStatus.SENT else incomingStatus,
                stableId, archiveId, isGroupChat, nickname, rawXml,
                MessageMediaExtractor.serialize(media.map { it.url }),
                MessageType.CHAT, senderJid,
                replyTarget?.id, replyTarget?.senderNickname, replyTarget?.body,
            )
            // The mention is detected before insertion so the flag and trigger text are saved with
            // the row.
            val match = mentionHandler.findMention(message, null)
            val stored = message.copy(
                isMention = match != null,
                mentionTrigger = match?.triggerText,
                hiddenByRoomIgnore = RoomIgnorePolicy.hidden(message, ignored),
            )
            val rowId = chatMessageDao.insertMessage(stored)
            // History is written only when the insert returned a non-negative row id for a shown
            // row, and uses that id so the entry points at the stored row.
            if (rowId >= 0L && match != null && !stored.hiddenByRoomIgnore) {
                mentionHandler.saveToHistory(stored.copy(id = rowId), match)
            }
        }
    }

    /**
     * Both checks must pass, so an announcement extension from any other sender is treated as
     * normal.
     */
    private fun isStructuredPlatformAnnouncement(stanza: Message): Boolean =
        XmppAnnouncementHandler.isTrustedAnnouncementSender(stanza.from?.toString().orEmpty(), "messenger.example") &&
            XmppAnnouncementHandler.findAnnouncementExtension(stanza) != null

    /*
     * Handles chat messages for one XMPP session. A message listener sends error stanzas to
     * delivery-error handling, passes encrypted messages and person-to-person text to
     * handleIncomingMessage, and saves platform notices directly. Carbon copies get their own
     * listener, delivery receipts mark stored messages delivered, and archive (MAM) history is pulled
     * 20 messages at a time into the repositories. Every asynchronous path captures the connection and
     * the owner JID first, then checks both again before writing, so results from a replaced or
     * logged-out session are dropped. Carbons must be enabled before their listener is attached.
     */

    /**
     * getAuthenticatedUserJid is called again at each check instead of being cached, so every
     * comparison against a captured owner sees the current login.
     */

    /**
     * Restores a chat's message history from the server's XEP-0313 message archive (MAM) and saves
     * progress so a later run can resume where this one stopped. It ingests the latest page first,
     * then pages forward from a stored cursor, or from a fallback time when there is none, until
     * the server reports the result set complete. Each page is ingested, the checkpoint is advanced
     * and saved, and onPage receives the page's message count.
     */
    private suspend fun restoreArchive(
        connection: AbstractXMPPConnection,
        owner: String,
        jid: String,
        isGroup: Boolean,
        onPage: (Int) -> Unit = {},
        recordRecent: Boolean = false
    ) {
        // Group history is queried from the room's own archive, while one-to-one history comes
        // from the user's archive.
        val mam = if (isGroup) MamManager.getInstanceFor(connection, JidCreate.from(jid))
        else MamManager.getInstanceFor(connection)
        val checkpointJid = if (jid.isBlank()) owner else jid
        // The "recent:" prefix keeps the recent-mode checkpoint separate from the full-restore
        // checkpoint for the same chat.
        val checkpointStoreJid = if (recordRecent) "recent:$checkpointJid" else checkpointJid
        val store = ArchiveCheckpointStore(context, owner, checkpointStoreJid)
        var checkpoint = store.load()
        // A recent checkpoint that was never written has no cursor and a zero timestamp, so the
        // full-restore checkpoint is used instead.
        if (recordRecent && checkpoint.cursor == null && checkpoint.serverTimestamp == 0L) {
            checkpoint = ArchiveCheckpointStore(context, owner, checkpointJid).load()
        }
        // A first restore with no checkpoint stores archived messages as READ, and any resumed
        // restore stores them as UNREAD.
        val status =
            if (checkpoint.cursor == null && checkpoint.serverTimestamp == 0L) MessageStatus.READ
            else MessageStatus.UNREAD
        val latest: MamManager.MamQuery
        archiveQueries.withLock {
            validate(connection, owner, isGroup, jid)
            if (!mam.isSupported()) error("archive_unavailable")
            latest = withTimeout(30_000) { mam.queryLatestPage() }
        }
        ingestArchived(latest.mamResultExtensions, owner, connection, jid, isGroup, status)
        onPage(latest.mamResultExtensions.size)
        if (recordRecent) {
            val hasPendingMarkers =
                chatMessageDao.hasPendingArchiveReconciliation(owner, isGroup, jid)
            // In recent mode with no checkpoint and no pending markers, a group or an empty latest
            // page only seeds the store and returns. Otherwise recentControlWindow decides where
            // paging starts.
            if (
                !hasPendingMarkers && checkpoint.cursor == null && checkpoint.serverTimestamp == 0L
            ) {
                validate(connection, owner, isGroup, jid)
                if (isGroup || latest.mamResultExtensions.isEmpty()) {
                    seedRecent(latest, store)
                    return
                }
                checkpoint = recentControlWindow(latest)
            }
        }

        // Allows exactly one retry after the server rejects a stored cursor.
        var legacyCursorRecovered = false
        while (true) {
            coroutineContext.ensureActive()
            validate(connection, owner, isGroup, jid)
            val result = try {
                val args = MamManager.MamQueryArgs.builder().setResultPageSize(100)
                if (checkpoint.cursor != null) {
                    args.afterUid(checkpoint.cursor)
                } else {
                    args.limitResultsSince(Date(checkpoint.fallbackSince))
                }
                // validate runs again inside the lock because waiting for the mutex can suspend.
                archiveQueries.withLock {
                    validate(connection, owner, isGroup, jid)
                    withTimeout(30_000) { mam.queryArchive(args.build()) }
                }
            } catch (t: XMPPException.XMPPErrorException) {
                // Any other error, or a second item_not_found, is rethrown.
                if (
                    checkpoint.cursor != null &&
                    !legacyCursorRecovered &&
                    t.stanzaError.condition == StanzaError.Condition.item_not_found
                ) {
                    legacyCursorRecovered = true
                    // The server no longer knows the stored cursor: drop it and retry once.
                    checkpoint = checkpoint.copy(cursor = null)
                    // Saving before the retry keeps a later run from reusing the rejected cursor.
                    store.save(checkpoint)
                    continue
                }
                throw t
            }
            ingestArchived(result.mamResultExtensions, owner, connection, jid, isGroup, status)

            validate(connection, owner, isGroup, jid)
            val stableIds = result.mamResultExtensions.map { it.id }
            // Messages without a delay stamp are skipped here, so stamps can be shorter than
            // stableIds.
            val stamps =
                result.mamResultExtensions.mapNotNull { it.forwarded.delayInformation?.stamp?.time }
            // The advanced checkpoint is saved after every page, so a cancelled restore resumes
            // from the last finished page.
            checkpoint = (ArchiveReplayPolicy.advance(
                previous = checkpoint,
                ids = stableIds,
                timestamps = stamps,
                complete = result.isComplete
            ) ?: checkpoint).also { store.save(it) }
            onPage(result.mamResultExtensions.size)

            if (result.isComplete) return
            // A short pause between page requests spaces out archive queries.
            delay(750)
        }
    }

    // The control window starts from the newest archived timestamp of the page.
    private fun recentControlWindow(query: MamManager.MamQuery): ArchiveCheckpoint =
        ArchiveReplayPolicy.recentControlWindow(
            query.mamResultExtensions
                .mapNotNull { it.forwarded.delayInformation?.stamp?.time }
                .maxOrNull() ?: 0L,
        )

    // Advances a fresh checkpoint with the page's result ids, the timestamps that exist and
    // the completeness flag. An empty page leaves the store unchanged.
    private fun seedRecent(query: MamManager.MamQuery, store: ArchiveCheckpointStore) {
        val results = query.mamResultExtensions
        if (results.isNotEmpty()) {
            store.save(
                ArchiveReplayPolicy.advance(
                    ArchiveCheckpoint(),
                    results.map { it.id },
                    results.mapNotNull { it.forwarded.delayInformation?.stamp?.time },
                    query.isComplete,
                ) ?: return
            )
        }
    }

    // Throws when the session or the joined room changed while the archive was queried.
    private fun validate(active: AbstractXMPPConnection, owner: String, group: Boolean, jid: String) {
        // The connection is compared by identity, so a new connection object for the same
        // account still fails. error() throws IllegalStateException, which leaves
        // restoreArchive before anything is saved.
        if (connection === active && active.isAuthenticated && getAuthenticatedUserJid() == owner) {
            if (group && !joinedRooms.containsKey(JidCreate.entityBareFrom(jid))) {
                error("archive_room_not_joined")
            }
            return
        }
        error("archive_session_changed")
    }

    // The newest page of the archive (RSM "before" with no id).
    private fun MamManager.queryLatestPage(): MamManager.MamQuery =
        queryArchive(MamManager.MamQueryArgs.builder().queryLastPage().build())

    /**
     * Saves a message that EncryptedInboxMessage recognises, stored with a placeholder text. If
     * capture throws IllegalArgumentException, the message is dropped without logging.
     */
    internal suspend fun storeEncrypted(
        message: Message,
        owner: String,
        conversation: String,
        stanzaId: String?,
        timestamp: Long,
        outgoing: Boolean,
        archiveUid: String? = null,
        incomingStatus: MessageStatus = MessageStatus.UNREAD,
        notify: Boolean = false,
    ) {
        // The same placeholder string goes into the stored message and into any notification, so
        // notifications never show message content.
        val unavailableText = context.getString(R.string.encrypted_message_unavailable)
        val captured = try {
            EncryptedInboxMessage.capture(
                message,
                owner,
                conversation,
                stanzaId.orEmpty(),
                timestamp,
                outgoing,
                unavailableText,
                archiveUid,
                incomingStatus,
            )
        } catch (e: IllegalArgumentException) {
            return
        }
        val id = chatMessageDao.insertEncryptedMessage(captured)
        // A notification is sent only if the insert returned a non-negative id, notify is true,
        // the message is incoming and it has no controlReference. History calls leave notify
        // false, so they never notify.
        when {
            id < 0 -> Unit
            !notify -> Unit
            outgoing -> Unit
            captured.controlReference != null -> Unit
            else -> maybeNotify(
                MessageNotification(
                    conversation,
                    unavailableText,
                    false,
                    owner,
                    id,
                    false,
                ),
            )
        }
    }

    /**
     * Fetches one archive page (fetchMamHistoryRequest): the newest page when beforeStanzaId is
     * null, otherwise the messages before that id. Example: the first call uses key
     * "a@x|b@x|null", and a call for an older page uses "a@x|b@x|<id>", so the two calls do not
     * block each other.
     */
    fun fetchMamHistory(jid: String, isGroupChat: Boolean = false, beforeStanzaId: String?) {
        val connection = connection?.takeIf { it.isAuthenticated } ?: return
        val authenticatedUserJid = getAuthenticatedUserJid() ?: return
        val key = "$authenticatedUserJid|$jid|$beforeStanzaId"
        if (historyRequests.putIfAbsent(key, true) != null) return
        scope.launch { fetchMamHistoryRequest(isGroupChat, connection, jid, beforeStanzaId, authenticatedUserJid, key) }
    }

    /**
     * Stanzas arriving after the connection was replaced or lost authentication are ignored. Each
     * message ends up in exactly one branch: error, encrypted, ordinary or notice.
     */
    fun setupChatManager(connection: AbstractXMPPConnection) {
        // One message listener per connection; a resumed session keeps the one it has.
        if (!incomingListenerConnections.add(connection)) return
        // Sealed direct and room messages parse into their extensions, whose ciphertext is stored.
        EncryptedMessageExtension.register()
        EncryptedRoomMessageExtension.register()
        connection.addAsyncStanzaListener({ stanza ->
            if (this.connection === connection && connection.isAuthenticated) {
                val message = stanza as? Message
                if (message != null) {
                    // Error stanzas are handled before the carbon, archive and forward filtering.
                    if (message.type == Message.Type.error) {
                        handleDeliveryError(message, connection)
                        return@addAsyncStanzaListener
                    }
                    // Carbons and archived or forwarded copies are handled by their own listeners.
                    if (
                        CarbonExtension.from(message) == null &&
                        MamElements.MamResultExtension.from(message) == null &&
                        !message.hasExtension("forwarded", "urn:xmpp:forward:0")
                    ) {
                        // Encrypted messages skip the notice classifier and the sender-shape
                        // checks.
                        if (EncryptedInboxMessage.isEncrypted(message)) {
                            handleIncomingMessage(message, message.from?.toString() ?: "", connection)
                            return@addAsyncStanzaListener
                        }
                        if (!PlatformNoticeClassifier.shouldStore(message)) {
                            val from = message.from?.toString() ?: ""
                            // Room addresses only pass when they carry an occupant resource.
                            if (
                                message.type in setOf(Message.Type.chat, Message.Type.normal) &&
                                '@' in from &&
                                (!from.contains("@conference.") || '/' in from)
                            ) {
                                handleIncomingMessage(message, from, connection)
                            }
                        } else {
                            // Notices are saved under the full sender string and stamped with the
                            // local clock. A notice whose stanza id is already stored is skipped.
                            val from = message.from?.toString() ?: ""
                            val content = PlatformNoticeClassifier.content(message)
                            scope.launch {
                                val owner = getAuthenticatedUserJid() ?: return@launch
                                if (this@XmppChatHandler.connection !== connection) return@launch
                                val stanzaId = message.stanzaId
                                if (stanzaId != null && chatMessageDao.findConversationStanza(owner, from, stanzaId) != null) return@launch
                                chatMessageDao.insertMessage(
                                    ChatMessage(
                                        ownerJid = owner,
                                        contactJid = from,
                                        body = content,
                                        isSentByMe = false,
                                        timestamp = System.currentTimeMillis(),
                                        status = MessageStatus.UNREAD,
                                        stanzaId = stanzaId,
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }, StanzaTypeFilter.MESSAGE)
    }

    /**
     * The owner is captured at setup, but the receipt callback checks only that the connection is
     * unchanged. The receipt id is matched within the conversation named by the sender's bare JID.
     */
    fun setupReceipts(connection: AbstractXMPPConnection) {
        val owner = getAuthenticatedUserJid() ?: return
        if (!receiptListenerConnections.add(connection)) return
        val manager = DeliveryReceiptManager.getInstanceFor(connection)
        // Request receipts for the messages we send, and always answer incoming receipt requests.
        manager.autoAddDeliveryReceiptRequests()
        manager.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always)
        manager.addReceiptReceivedListener { fromJid, _, receiptId, _ ->
            if (receiptId != null && fromJid != null) {
                scope.launch {
                    if (this@XmppChatHandler.connection !== connection) return@launch
                    chatMessageDao.acknowledgeDelivery(owner, fromJid.asBareJid().toString(), receiptId)
                }
            }
        }
    }

    /*
     * Handles chat traffic over an XMPP connection: it retries pending outgoing messages, exposes a
     * chat-state flow per jid, stores archive query results and restores the whole account archive.
     * When a different connection instance is supplied, per-connection state is dropped: carbon setup,
     * displayed markers, outgoing transport and room recoveries. Account-wide restores run one at a
     * time under a mutex.
     */

    suspend fun flushPendingMessages() {
        // With no authenticated user, the method returns before querying the DAO.
        val owner = getAuthenticatedUserJid() ?: return
        // Group-chat rows are skipped. Each remaining pending message is delivered again with null
        // as the second argument and with errors hidden.
        chatMessageDao.getPendingOutgoing(owner)
            .filterNot { it.isGroupChat }
            .forEach { deliverPending(it, null, showNetworkError = false) }
    }

    fun getChatStateFlow(jid: String): Flow<ChatState> = callbackFlow { ChatStateFlowProducer(this@XmppChatHandler, jid)(this) }

    /**
     * Stores a batch of MAM results. Unencrypted flash messages are ingested on their own first;
     * all other items go through [ChatMessageDao.archiveBatch] in chunks of 100.
     */
    internal suspend fun ingestArchived(
        messages: List<MamElements.MamResultExtension>,
        ownerJid: String,
        activeConnection: AbstractXMPPConnection,
        jid: String,
        isGroupChat: Boolean,
        incomingStatus: MessageStatus,
    ) {
        // Separate flashes from bulk messages.
        val flashes = mutableListOf<MamElements.MamResultExtension>()
        val normals = mutableListOf<MamElements.MamResultExtension>()
        for (item in messages) {
            val fwd = item.forwarded
            val inner = fwd.forwardedStanza as? Message
            // Encrypted messages are never treated as flashes.
            if (inner != null && !EncryptedInboxMessage.isEncrypted(inner)) {
                // An item counts as a flash only if its forwarded stanza is a Message, is
                // unencrypted and carries this extension. Anything else, including non-Message
                // stanzas, falls through to normals.
                if (inner.getExtensionElement("flash", "urn:selvitia:flash:1") != null) {
                    flashes.add(item)
                    continue
                }
            }
            normals.add(item)
        }

        // Flashes are stored first, each outside any archiveBatch call.
        ingestArchiveItems(flashes, ownerJid, activeConnection, jid, isGroupChat, incomingStatus)

        // For example, 250 normal items become three archiveBatch calls, holding 100, 100 and 50
        // items. Each holds the live path's lock, so a message both bring is checked and stored once,
        // and a delivery already waiting (the sign-in's offline messages) is stored first, unread.
        normals.chunked(100).forEach { chunk ->
            incomingMessageMutex.withLock {
                chatMessageDao.archiveBatch {
                    ingestArchiveItems(chunk, ownerJid, activeConnection, jid, isGroupChat, incomingStatus)
                }
            }
        }
    }

    override fun onConnectionChanged(newConnection: AbstractXMPPConnection?) {
        // Reset per-connection state only when the connection instance actually changes.
        if (getConnection() !== newConnection) {
            carbonSetup.reset()
            displayedMarkers.clear()
            // This runs before the superclass hook, so getConnection() here still returns the
            // connection being replaced.
            outgoingTransport.reset(getConnection())
            // Cancel room recoveries bound to the old connection.
            roomRecoveries.values.forEach { it.task.cancel() }
            roomRecoveries.clear()
        }
        // The superclass hook runs on every call, even when the instance is unchanged.
        super.onConnectionChanged(newConnection)
    }

    /**
     * Restores the archive for the whole account; the empty jid lets the query span all peers.
     * Runs under [accountRestoreMutex].
     */
    suspend fun restoreAccountArchive(
        activeConnection: AbstractXMPPConnection,
        owner: String,
        recent: Boolean,
        onPage: (added: Int) -> Unit,
    ) = accountRestoreMutex.withLock {
        // The recent flag is passed through, and onPage is handed to restoreArchive for its
        // per-page counts.
        restoreArchive(activeConnection, owner, "", false, onPage, recent)
    }

    /*
     * Handles outgoing XMPP side traffic for chats over a Smack connection taken from getConnection(),
     * acting only when an authenticated user JID is available. It restores a room's search archive,
     * requeues failed outgoing messages through the DAO and deliverPending, sends typing chat states,
     * and sends "displayed" markers for the newest incoming stanza. Archive restores read the shared
     * joinedRooms map under roomSearchRestoreMutex. Marker sends are deduplicated through
     * displayedMarkers, which is only touched while markerMutex is held.
     */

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
            owner = message.ownerJid,
            conversation = message.contactJid,
            stanzaId = stanzaId,
            status = MessageStatus.PENDING
        )
        // The copy carries PENDING so deliverPending sees the same status that was just written to
        // the database.
        deliverPending(
            message.copy(status = MessageStatus.PENDING),
            null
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
            address = normalizedContactJid,
            group = isGroupChat,
            domain = ownerJid.substringAfter('@')
        )
        // Keeps the text before the last '/', so "a@b/res" gives "a@b", and a key with no '/' is
        // used whole.
        val targetJid = scopeContactJid.substringBeforeLast("/")

        // Get the latest incoming message stanza ID; a lookup failure skips the marker.
        val lastStanzaId = runCatching {
            chatMessageDao.getLastIncomingStanzaId(
                exactJid = normalizedContactJid,
                normalizedJid = scopeContactJid,
                legacyLocalPart = targetJid,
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
                    ChatMarkersElements.DisplayedExtension(lastStanzaId)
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

    /*
     * Builds and stores outgoing one-to-one chat messages for the signed-in account, then hands them
     * to the inherited deliverPending for sending. sendMessage reads the current JID through the
     * supplied function and derives the conversation key. It then either re-delivers a stored message
     * that matches the stable id, or assembles an XML extension payload, persists a pending
     * ChatMessage through ChatMessageDao and only then delivers it. Writing the row before delivery
     * lets a later call with the same stable id find it instead of inserting a duplicate.
     */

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
        // Restores get at most three attempts. Waits grow linearly: 2000 ms after the first failure,
        // 4000 ms after the second, and none after the last.
        private const val ROOM_ARCHIVE_SYNC_MAX_ATTEMPTS = 3
        private const val ROOM_ARCHIVE_SYNC_RETRY_DELAY_MS = 2_000L
    }

    // ── Public API ────────────────────────────────────────────────

    // Persists the message as pending, runs onPersisted, then hands it to delivery.
    // A known stableId re-delivers the stored message instead, if it is still pending or failed.
    suspend fun sendMessage(
        toJid: String,
        body: String,
        replyTo: ChatMessage? = null,
        stableId: String? = null,
        album: MediaAlbumExtension? = null,
        expectedOwnerJid: String? = null,
        forwarded: Boolean = false,
        forwardedMedia: List<String> = emptyList(),
        forwardAttribution: ForwardAttribution? = null,
        forwardedSticker: Boolean = false,
        forwardedTargetIdentity: String? = null,
        actionButtons: List<MessageAction> = emptyList(),
        onPersisted: suspend () -> Unit = {}
    ) {
        val currentJid = getAuthenticatedUserJid()
        // With no signed-in JID, a send without expectedOwnerJid is dropped silently. A send tied to
        // an owner throws IllegalStateException so the caller learns it failed.
        if (currentJid == null) {
            if (expectedOwnerJid == null) return
            error("not_authenticated")
        }
        // Throws IllegalStateException if the signed-in account differs from the one the caller
        // expected.
        check(expectedOwnerJid == null || expectedOwnerJid == currentJid)
        // Local part of the account JID, so "alice@host" gives "alice".
        val localUsername = currentJid.substringBefore('@')
        val threadId = ConversationNotificationIdentity.key(toJid, false, localUsername)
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
            contactJid = threadId,
            body = body,
            timestamp = System.currentTimeMillis(),
            isSentByMe = true,
            status = MessageStatus.PENDING,
            stanzaId = msgId,
            replyToId = replyTo?.id,
            replyToNickname = replyTo?.senderNickname,
            replyToBody = replyTo?.body,
            ownerJid = currentJid
        )
        // An empty payload is stored as null rather than an empty string.
        val sentMessage = pendingMessage.copy(
            rawXml = fullPayload.takeIf(String::isNotEmpty)
        )
        chatMessageDao.insertMessage(sentMessage)
        // Runs after the insert and before delivery. If it throws, delivery is skipped and the row
        // stays pending, so a retry with the same stable id re-delivers it.
        onPersisted()
        deliverPending(sentMessage, replyTo?.stanzaId)
    }

    /*
     * Sets up one-to-one chat handling on the current Smack connection: it turns on message carbons,
     * attaches a single inbound message listener, enables delivery receipts, and runs room archive
     * restores with retries. Weakly keyed sets remember which connections are already wired, so
     * repeated setup calls never register a listener twice. Archive restores are de-duplicated per
     * owner and room in roomRecoveries. Each setup method reads the connection from the base handler
     * and returns quietly when there is none or, where it checks, no authenticated user.
     */

    // Ties a restore task to the connection instance it started on, so a cached task is reused
    // only while that same connection is current.
    data class RoomRecovery(
        val connection: AbstractXMPPConnection,
        val task: Deferred<Boolean>,
    )

    fun setOnArchivedFlash(onArchivedFlash: suspend (Message, String, AbstractXMPPConnection) -> Unit) {
        this.onArchivedFlash = onArchivedFlash
    }

    // The carbon listener is attached before any connection check, so it runs even when not
    // authenticated. Enabling carbons and clearing displayedMarkers need an authenticated
    // connection and a known user.
    fun setupCarbons() {
        attachCarbonListener()
        val conn = getConnection()?.takeIf { it.isAuthenticated } ?: return
        val selfBare = getAuthenticatedUserJid() ?: return
        displayedMarkers.clear()

        // CarbonSessionSetup enables carbons (with retries) while this session stays current.
        carbonSetup.start(conn) {
            getConnection() === conn && getAuthenticatedUserJid() == selfBare
        }
    }

    // Synchronized so that checking for a cached task and storing a new one happen together, and
    // two callers cannot start parallel restores for one key.
    @Synchronized
    fun synchronizeRoomArchive(jid: String): Deferred<Boolean>? {
        val connection = getConnection()?.takeIf { it.isAuthenticated } ?: return null
        val owner = getAuthenticatedUserJid() ?: return null
        val key = "$owner|$jid"
        roomRecoveries[key]?.takeIf { it.connection === connection && it.task.isActive }
            ?.let { return it.task }
        val task = getScope().async(start = CoroutineStart.LAZY) {
            // Before each attempt, the task gives up with false if the connection was replaced or
            // lost authentication, or if the user changed.
            repeat(ROOM_ARCHIVE_SYNC_MAX_ATTEMPTS) { attempt ->
                if (getConnection() !== connection || !connection.isAuthenticated ||
                    getAuthenticatedUserJid() != owner
                ) {
                    return@async false
                }
                try {
                    restoreArchive(
                        connection = connection,
                        owner = owner,
                        jid = jid,
                        isGroup = true,
                    )
                    return@async true
                } catch (error: kotlinx.coroutines.CancellationException) {
                    throw error
                } catch (error: Exception) {
                    // Log the error class only.
                    Log.w("RoomRestore", "Room recovery failed: ${error.javaClass.simpleName}")
                }
                if (attempt < ROOM_ARCHIVE_SYNC_MAX_ATTEMPTS - 1) {
                    delay(ROOM_ARCHIVE_SYNC_RETRY_DELAY_MS * (attempt + 1))
                }
            }
            // Reached only after all three attempts threw.
            false
        }
        roomRecoveries[key] = RoomRecovery(connection, task)
        // Publish the handle before starting the task.
        task.start()
        return task
    }
}
