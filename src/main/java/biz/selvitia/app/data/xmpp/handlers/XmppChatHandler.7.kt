/*
 * Handles chat messages for one XMPP session. A message listener sends error stanzas to
 * delivery-error handling, passes encrypted messages and person-to-person text to
 * handleIncomingMessage, and saves platform notices directly. Carbon copies get their own
 * listener, delivery receipts mark stored messages delivered, and archive (MAM) history is pulled
 * 20 messages at a time into the repositories. Every asynchronous path captures the connection and
 * the owner JID first, then checks both again before writing, so results from a replaced or
 * logged-out session are dropped. Carbons must be enabled before their listener is attached.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import android.util.Log
import biz.selvitia.app.R
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.data.xmpp.sync.ArchiveCheckpoint
import biz.selvitia.app.data.xmpp.sync.ArchiveCheckpointStore
import biz.selvitia.app.data.xmpp.sync.ArchiveReplayPolicy
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.security.messages.EncryptedInboxMessage
import biz.selvitia.app.service.notification.MessageNotification
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.carbons.CarbonCopyReceivedListener
import org.jivesoftware.smackx.carbons.CarbonManager
import org.jivesoftware.smackx.carbons.packet.CarbonExtension
import org.jivesoftware.smackx.mam.MamManager
import org.jivesoftware.smackx.mam.element.MamElements
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.impl.JidCreate

/**
 * getAuthenticatedUserJid is called again at each check instead of being cached, so every
 * comparison against a captured owner sees the current login.
 */
class XmppChatHandler(
    context: Context,
    scope: CoroutineScope,
    private val chatMessageDao: ChatMessageDao,
    private val maybeNotify: (MessageNotification) -> Unit,
    private val getAuthenticatedUserJid: () -> String?,
) : XmppBaseHandler(context, scope) {

    /**
     * Maps each joined room's bare JID to its MultiUserChat. restoreArchive's group validation
     * fails for any room missing here, and the concurrent map lets listener threads and coroutines
     * read it without locking.
     */
    private val joinedRooms: MutableMap<EntityBareJid, MultiUserChat> = ConcurrentHashMap()

    /**
     * The key "owner|jid|before" marks a fetch as in flight; the Boolean value is never read.
     * putIfAbsent rejects a second identical request until the first one's finally block removes
     * the key.
     */
    private val historyRequests = ConcurrentHashMap<String, Boolean>()

    /**
     * Queries only the newest archive page, checks that the session is still the same, then saves
     * a checkpoint for owner and jid. In recent mode that checkpoint is a control window;
     * otherwise it is seeded from the page. onPage receives the page's message count.
     */
    private suspend fun restoreArchive(
        active: AbstractXMPPConnection,
        owner: String,
        jid: String,
        group: Boolean,
        onPage: (Int) -> Unit = {},
        recent: Boolean = false,
    ) {
        val store = ArchiveCheckpointStore(context, owner, jid)
        var checkpoint = ArchiveCheckpoint()

        // The control window starts from the newest archived timestamp of the page.
        fun recentControlWindow(query: MamManager.MamQuery): ArchiveCheckpoint =
            ArchiveReplayPolicy.recentControlWindow(
                query.mamResultExtensions
                    .mapNotNull { it.forwarded.delayInformation?.stamp?.time }
                    .maxOrNull() ?: 0L,
            )

        // Advances a fresh checkpoint with the page's result ids, the timestamps that exist and
        // the completeness flag. An empty page leaves both the checkpoint and the store unchanged.
        fun seedRecent(query: MamManager.MamQuery) {
            val results = query.mamResultExtensions
            if (results.isNotEmpty()) {
                checkpoint = ArchiveReplayPolicy.advance(
                    ArchiveCheckpoint(),
                    results.map { it.id },
                    results.mapNotNull { it.forwarded.delayInformation?.stamp?.time },
                    query.isComplete,
                )
                store.save(checkpoint)
            }
        }

        // Throws when the session or the joined room changed while the archive was queried.
        fun validate() {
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

        // A group reads the room's own archive, while a direct chat reads the user's archive,
        // which the query below filters to that contact's bare JID.
        val mamManager = if (group) {
            MamManager.getInstanceFor(active, JidCreate.entityBareFrom(jid))
        } else {
            MamManager.getInstanceFor(active)
        }
        val query = mamManager.queryArchive(
            MamManager.MamQueryArgs.builder()
                .limitResultsToJid(if (group) null else JidCreate.bareFrom(jid))
                .queryLastPage()
                .build(),
        )
        // Validation runs after the query because the session can change while the network call is
        // waiting.
        validate()
        if (recent) {
            checkpoint = recentControlWindow(query)
            store.save(checkpoint)
        } else {
            seedRecent(query)
        }
        onPage(query.messageCount)
    }

    /**
     * Saves a message that EncryptedInboxMessage recognises, stored with a placeholder text. If
     * capture throws IllegalArgumentException, the message is dropped without logging.
     */
    private suspend fun storeEncrypted(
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
                stanzaId,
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
     * Connections that already have a carbon listener. Entries are never removed, so calling
     * attachCarbonListener again on the same connection adds no duplicate listener.
     */
    private val carbonListenerConnections: MutableSet<AbstractXMPPConnection> =
        ConcurrentHashMap.newKeySet()

    /**
     * Captures the connection and the owner at attach time. The listener then forwards
     * carbon-wrapped messages only while both still match, and failures are logged, not thrown.
     */
    fun attachCarbonListener() {
        val connection = connection ?: return
        val authenticatedUserJid = getAuthenticatedUserJid() ?: return
        runCatching {
            val cm = CarbonManager.getInstanceFor(connection)
            if (carbonListenerConnections.add(connection)) {
                cm.addCarbonCopyReceivedListener(
                    CarbonCopyReceivedListener { _, _, wrapped ->
                        if (
                            this.connection === connection &&
                            getAuthenticatedUserJid() == authenticatedUserJid
                        ) {
                            handleIncomingMessage(
                                wrapped,
                                wrapped.from?.toString() ?: "",
                                connection,
                            )
                        }
                    },
                )
            }
        }.onFailure { throwable ->
            Log.w("XmppChatHandler", "Could not enable message carbons", throwable)
        }
    }

    /**
     * Fetches one archive page of up to 20 messages: the newest page when beforeStanzaId is null,
     * otherwise the messages before that id. It then calls itself with the last result's archive
     * id until the archive reports it is complete. Example: the first call uses key
     * "a@x|b@x|null", and the follow-up call uses "a@x|b@x|<last id>", so the two calls do not
     * block each other.
     */
    fun fetchMamHistory(jid: String, isGroupChat: Boolean = false, beforeStanzaId: String?) {
        val connection = connection?.takeIf { it.isAuthenticated } ?: return
        val authenticatedUserJid = getAuthenticatedUserJid() ?: return
        val key = "$authenticatedUserJid|$jid|$beforeStanzaId"
        if (historyRequests.putIfAbsent(key, true) != null) return
        scope.launch {
            try {
                val mam = if (isGroupChat) {
                    MamManager.getInstanceFor(connection, JidCreate.entityBareFrom(jid))
                } else {
                    MamManager.getInstanceFor(connection)
                }
                val queryArgs =
                    MamManager.MamQueryArgs.builder()
                        .limitResultsToJid(
                            if (isGroupChat) null
                            else JidCreate.bareFrom(jid),
                        )
                        .setResultPageSizeTo(20)
                        .apply {
                            // fetch older messages backwards
                            if (beforeStanzaId != null) beforeUid(beforeStanzaId) else queryLastPage()
                        }
                        .build()
                val mamQuery = mam.queryArchive(queryArgs)
                // The query suspended, so the session is checked again before any result is saved.
                if (
                    this@XmppChatHandler.connection !== connection ||
                    !connection.isAuthenticated ||
                    getAuthenticatedUserJid() != authenticatedUserJid
                ) {
                    return@launch
                }

                var prevScrollPos: String? = null
                for (mamResult in mamQuery.mamResultExtensions) {
                    // It is checked again for each result, because the saves suspend and the
                    // session can change part way through the page.
                    if (
                        this@XmppChatHandler.connection !== connection ||
                        !connection.isAuthenticated ||
                        getAuthenticatedUserJid() != authenticatedUserJid
                    ) break

                    val message = mamResult.forwarded.forwardedStanza as? Message ?: continue
                    // Uses the MAM result id, or the stanza id if that id is blank. A message with
                    // neither is skipped, so every saved row has a remote id to deduplicate on.
                    val archiveUid = mamResult.id.ifBlank { message.stanzaId }
                        ?.takeIf(String::isNotBlank)
                        ?: continue
                    val fwdDelay = mamResult.forwarded.delayInformation
                    val fwdDate = fwdDelay?.stamp
                    // A result with no delay stamp is saved with timestamp 0.
                    val messageTimestampMs = fwdDate?.time ?: 0L
                    if (prevScrollPos == null) prevScrollPos = archiveUid
                    val sender = message.from?.toString() ?: jid
                    // With owner "a@x", both "a@x" and "a@x/phone" count as mine, but "a@xy" does
                    // not because the prefix check requires the slash.
                    val isMine =
                        sender == authenticatedUserJid ||
                            sender.startsWith("$authenticatedUserJid/")
                    // Encrypted history goes through storeEncrypted with notify left false. It is
                    // never shown as plaintext.
                    if (EncryptedInboxMessage.isEncrypted(message)) {
                        if (
                            this@XmppChatHandler.connection === connection &&
                                connection.isAuthenticated &&
                                getAuthenticatedUserJid() == authenticatedUserJid
                        ) {
                            storeEncrypted(
                                message,
                                authenticatedUserJid,
                                jid,
                                message.stanzaId,
                                messageTimestampMs,
                                isMine,
                                archiveUid,
                            )
                        }
                        continue
                    }
                    val text = message.body ?: continue
                    // The contact's last-message preview is updated only when the row is new.
                    // Unread is never incremented, so loading history does not raise badges.
                    if (
                        messageRepository.saveIncomingMessageIfAbsent(
                            ownerJid = authenticatedUserJid,
                            conversationId = jid,
                            body = text,
                            isFromMe = isMine,
                            timestamp = messageTimestampMs,
                            remoteStanzaId = archiveUid,
                        )
                    ) {
                        chatRepository.updateContactLastMessage(
                            ownerJid = authenticatedUserJid,
                            conversationId = jid,
                            timestamp = messageTimestampMs,
                            messagePreview = text,
                            incrementUnread = false,
                            incomingEncrypted = false,
                        )
                    }
                }
                // Fetching continues only if the page is incomplete, returned at least one usable
                // id and moved the cursor. This stops an endless loop on the same page.
                if (
                    !mamQuery.isComplete &&
                    prevScrollPos != null &&
                    prevScrollPos != beforeStanzaId &&
                    this@XmppChatHandler.connection === connection &&
                    connection.isAuthenticated &&
                    getAuthenticatedUserJid() == authenticatedUserJid
                ) {
                    // fetch the next older page
                    fetchMamHistory(jid, isGroupChat, prevScrollPos)
                }
            } catch (e: Exception) {
                Log.w("XmppChatHandler", "Could not fetch MAM history for $jid", e)
            } finally {
                // Runs even after an exception or an early return, so the same page can be
                // requested again.
                historyRequests.remove(key)
            }
        }
    }

    /**
     * Stanzas arriving after the connection was replaced or lost authentication are ignored. Each
     * message ends up in exactly one branch: error, encrypted, ordinary or notice.
     */
    fun setupChatManager(connection: AbstractXMPPConnection) {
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
                            // local clock. The stanza id lets saveIncomingMessageIfAbsent skip
                            // repeats.
                            val from = message.from?.toString() ?: ""
                            val content = PlatformNoticeClassifier.content(message)
                            scope.launch {
                                val owner = getAuthenticatedUserJid() ?: return@launch
                                if (this@XmppChatHandler.connection !== connection) return@launch
                                messageRepository.saveIncomingMessageIfAbsent(
                                    ownerJid = owner,
                                    conversationId = from,
                                    body = content,
                                    isFromMe = false,
                                    timestamp = System.currentTimeMillis(),
                                    remoteStanzaId = message.stanzaId,
                                )
                            }
                        }
                    }
                }
            }
        }, StanzaTypeFilter.MESSAGE)
    }

    /**
     * runCatching swallows failures from enableCarbons, so the listener is still attached if the
     * session is still current, even when enabling failed. Enabling comes first so carbons are on
     * before the listener starts.
     */
    fun setupCarbons(connection: AbstractXMPPConnection) {
        val owner = getAuthenticatedUserJid() ?: return
        val isCurrent = { this.connection === connection && getAuthenticatedUserJid() == owner }
        scope.launch {
            runCatching { CarbonManager.getInstanceFor(connection).enableCarbons() }
            if (isCurrent()) {
                attachCarbonListener()
            }
        }
    }

    /**
     * The owner is captured at setup, but the receipt callback checks only that the connection is
     * unchanged. The receipt id is matched within the conversation named by the sender's bare JID.
     */
    fun setupReceipts(connection: AbstractXMPPConnection) {
        val owner = getAuthenticatedUserJid() ?: return
        DeliveryReceiptManager.getInstanceFor(connection).addReceiptReceivedListener { fromJid, _, receiptId, _ ->
            if (receiptId != null && fromJid != null) {
                scope.launch {
                    if (this@XmppChatHandler.connection !== connection) return@launch
                    chatMessageDao.markDelivered(owner, fromJid.asBareJid().toString(), receiptId)
                }
            }
        }
    }
}
