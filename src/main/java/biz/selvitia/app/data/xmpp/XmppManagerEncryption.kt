package biz.selvitia.app.data.xmpp

import biz.selvitia.app.R
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageType
import biz.selvitia.app.features.security.account.EncryptionSessionGate
import biz.selvitia.app.features.security.messages.EncryptedEditWorkflow
import biz.selvitia.app.features.security.messages.EncryptedTextContent
import biz.selvitia.app.features.security.account.XmppAccountEncryptionRemote
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.peers.PeerEpochRequired
import biz.selvitia.app.features.security.peers.PeerKeyWorkflow
import biz.selvitia.app.features.security.peers.PeerTrustStore
import biz.selvitia.app.features.security.messages.EncryptedReactionWorkflow
import biz.selvitia.app.features.security.messages.EncryptedRetractionWorkflow
import biz.selvitia.app.features.security.messages.VerifiedEncryptedMessageReader
import biz.selvitia.app.features.security.rooms.RoomEncryptedProjectionReader
import biz.selvitia.app.features.security.control.ConversationSendMode
import biz.selvitia.app.features.security.control.EncryptionControlService
import biz.selvitia.app.features.security.control.EncryptionConversationKey
import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore
import biz.selvitia.app.features.security.messages.DirectEncryptedChatTransport
import biz.selvitia.app.features.security.messages.OwnedAttachmentSubmission
import biz.selvitia.app.features.security.outbox.EncryptedConfirmationQueue
import biz.selvitia.app.features.security.outbox.EncryptedDraftCipher
import biz.selvitia.app.features.security.outbox.EncryptedStoredConfirmation
import biz.selvitia.app.features.security.rooms.PendingRoomEpoch
import biz.selvitia.app.features.security.rooms.RoomControlReference
import biz.selvitia.app.features.security.rooms.RoomEncryptedCommand
import biz.selvitia.app.features.security.rooms.RoomEncryptedContent
import biz.selvitia.app.features.security.rooms.RoomEncryptedControl
import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxStore
import biz.selvitia.app.features.security.rooms.RoomEncryptedReply
import biz.selvitia.app.features.security.rooms.RoomEpochDraftStore
import biz.selvitia.app.features.security.messages.EncryptedAttachmentDownload
import biz.selvitia.app.features.security.messages.EncryptedReadWorkflow
import java.util.concurrent.ConcurrentHashMap
import biz.selvitia.app.features.security.messages.VisibleEncryptedProjectionCache
import biz.selvitia.app.features.security.rooms.RoomEncryptedAttachmentDownload
import biz.selvitia.app.features.security.rooms.RoomVisibleProjection
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.account.HistoricalKeyChecks
import biz.selvitia.app.features.security.account.HistoricalKeyImportWorkflow
import biz.selvitia.app.features.security.control.ConversationEncryptionDetails
import biz.selvitia.app.features.security.control.EncryptionNumbers
import biz.selvitia.app.features.security.peers.ConversationProtectionWorkflow
import biz.selvitia.app.features.security.peers.PeerHistoryWorkflow
import biz.selvitia.app.features.security.rooms.PrivateRoomEncryptionRemote
import biz.selvitia.app.features.security.rooms.RoomHistoricalGrantImporter
import biz.selvitia.app.features.security.rooms.RoomHistoryRestoreWorkflow
import java.io.File
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/** The encryption parts one XmppManager holds, built on first use. */
internal class XmppEncryptionState(manager: XmppManager) {
    val control = EncryptionControlService { manager.connection }
    val materialVersion = MutableStateFlow(0L)
    val sendModes = MutableStateFlow<Map<EncryptionConversationKey, ConversationSendMode>>(emptyMap())
    val secrets by lazy { ProtectedKeyFileStore(manager.context) }

    val chat by lazy {
        DirectEncryptedChatTransport(
            manager.context,
            manager.database,
            control,
            { manager.connection },
            { manager.encryptionOwner() },
            uploadAttachment = { file, _, _ -> checkNotNull(manager.mediaHandler.uploadFile(file)) },
            reportMode = { owner, peer, protected ->
                manager.reportSendEncryptionMode(owner = owner, peer = peer, group = false, negotiationLocked = protected)
            },
            reportTrustChanged = { owner -> manager.invalidateEncryptedProjection(owner) },
            knownProtected = { owner, peer ->
                manager.sendEncryptionModes.value[EncryptionConversationKey(owner, peer, false)] == ConversationSendMode.ENCRYPTED
            },
        )
    }

    private val placeholder = manager.context.getString(R.string.encrypted_message_unavailable)
    val reader by lazy { VerifiedEncryptedMessageReader(manager.database, secrets) { manager.encryptionOwner() } }
    val roomReader by lazy { RoomEncryptedProjectionReader(manager.database, secrets) { manager.encryptionOwner() } }
    val edits by lazy { EncryptedEditWorkflow(manager.database, secrets, reader, { manager.encryptionOwner() }, placeholder) }
    val reactions by lazy { EncryptedReactionWorkflow(manager.database, secrets, reader, { manager.encryptionOwner() }, placeholder) }
    val retractions by lazy { EncryptedRetractionWorkflow(manager.database, secrets, reader, { manager.encryptionOwner() }, placeholder) }
    val sessionGate = EncryptionSessionGate(manager.scope)
    val reads by lazy { EncryptedReadWorkflow(manager.database, secrets, reader, { manager.encryptionOwner() }, placeholder) }

    /** The room message each room was last marked read at, so a room gets one READ per message. */
    val roomReadMarks = ConcurrentHashMap<Pair<String, String>, Long>()

    /** Running dispatches by (owner, outbox id or room); an account deletion cancels its own. */
    val dispatches = ConcurrentHashMap<Pair<String, Any>, Job>()

    /** Accounts deleted in this process: nothing is dispatched for them any more. */
    val retiredOwners: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Dispatched direct messages no echo confirmed: the server's stored copies confirm them. */
    val confirmations by lazy {
        val current = StoredConfirmationOwnerRef(manager)
        EncryptedConfirmationQueue(manager.scope, current, EncryptedStoredConfirmation(manager.database, control, current)::confirm)
    }

    /** Protected attachments: staged, then dispatched; a failure is shown while the owner is signed in. */
    val attachmentSubmissions = OwnedAttachmentSubmission(manager.scope) { owner ->
        if (manager.encryptionOwner() == owner) manager.showPrivacyError(R.string.encryption_attachment_failed)
    }

    /** Verified projections of the messages on screen, keyed by the row's state and its controls. */
    val visibleProjections = VisibleEncryptedProjectionCache<VisibleProjectionKey, VisibleProjection>()
    val attachments by lazy { EncryptedAttachmentDownload(manager.context, manager.database, secrets) { manager.encryptionOwner() } }
    val roomAttachments by lazy { RoomEncryptedAttachmentDownload(manager.context, manager.database, secrets) { manager.encryptionOwner() } }

    /** A failed control submission is shown only while its owner is still signed in. */
    val controlSubmissions = OwnedAttachmentSubmission(manager.scope) { owner ->
        if (manager.encryptionOwner() == owner) {
            manager.setGlobalError(manager.localizedContext().getString(R.string.encryption_action_failed))
        }
    }
}

/** Encryption requests to the server, for the signed-in account or scoped by forAccount. */
val XmppManager.encryptionControl: EncryptionControlService get() = encryption.control

/** Protected one-to-one messages: outbox, peer trust and sending. */
val XmppManager.encryptedChat: DirectEncryptedChatTransport get() = encryption.chat

/** Raised whenever keys or peer trust change, so verified content is read again. */
val XmppManager.encryptionMaterialVersion: StateFlow<Long> get() = encryption.materialVersion.asStateFlow()

/** The last reported send mode of each conversation. */
val XmppManager.sendEncryptionModes: StateFlow<Map<EncryptionConversationKey, ConversationSendMode>>
    get() = encryption.sendModes.asStateFlow()

/** Records a conversation's send mode: a locked negotiation is encrypted, an open one plain, none unknown. */
fun XmppManager.reportSendEncryptionMode(owner: String, peer: String, group: Boolean, negotiationLocked: Boolean?) {
    val mode = when (negotiationLocked) {
        true -> ConversationSendMode.ENCRYPTED
        false -> ConversationSendMode.PLAIN
        null -> ConversationSendMode.UNAVAILABLE
    }
    encryption.sendModes.update { it + (EncryptionConversationKey(owner, peer, group) to mode) }
}

/** Verified reads of direct and room messages. */
val XmppManager.encryptedReader: VerifiedEncryptedMessageReader get() = encryption.reader
val XmppManager.encryptedRoomReader: RoomEncryptedProjectionReader get() = encryption.roomReader

/** Reads a direct message; a missing peer epoch is fetched once and the read repeated. */
suspend fun XmppManager.readEncryptedMessage(owner: String, peer: String, id: Long): EncryptedTextContent =
    try {
        encryptedReader.read(owner, peer, id)
    } catch (required: PeerEpochRequired) {
        encryptedChat.preparePeerForRead(owner, peer, refresh = true)
        encryptedReader.read(owner, peer, id)
    }

/** Peer key comparison and continuity for [owner]'s conversations. */
fun XmppManager.peerComparison(owner: String): PeerKeyWorkflow {
    val keys = EncryptionKeyRepository(encryption.secrets)
    return PeerKeyWorkflow(XmppAccountEncryptionRemote(owner, encryptionControl), keys, PeerTrustStore(encryption.secrets, keys))
}

/** Staging of encrypted edits, reactions and retractions of direct messages. */
val XmppManager.encryptedEdits: EncryptedEditWorkflow get() = encryption.edits
val XmppManager.encryptedReactions: EncryptedReactionWorkflow get() = encryption.reactions
internal val XmppManager.encryptedRetractions: EncryptedRetractionWorkflow get() = encryption.retractions

/** The preparation of this session's encryption; flushes wait for it. */
val XmppManager.encryptedSessionGate: EncryptionSessionGate get() = encryption.sessionGate

/** Edits, reactions and retractions: staged, then dispatched; failures reach the global error. */
internal val XmppManager.controlSubmissions: OwnedAttachmentSubmission get() = encryption.controlSubmissions

/** Verified projections of [owner]'s messages are stale: raise the material version. */
fun XmppManager.invalidateEncryptedProjection(owner: String) {
    if (encryptionOwner() == owner) {
        encryption.visibleProjections.clear()
        encryption.materialVersion.update { it + 1 }
    }
}

/** Sends the outbox entry [messageId] of a direct chat in the background. */
fun XmppManager.dispatchEncrypted(owner: String, messageId: Long, allowUncertainRetry: Boolean = false) {
    trackDispatch(owner, messageId) {
        if (!isCurrentEncryptionOwner(owner) || owner in retiredEncryptionOwners) return@trackDispatch
        try {
            encryptedChat.send(owner, messageId, allowUncertainRetry)
            encryption.confirmations.submit(owner)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            reportError("encryptedDispatch", e)
        }
    }
}

/** Flushes [room]'s encrypted outbox; [retry] resends [messageId] even when it was dispatched. */
fun XmppManager.dispatchEncryptedRoom(
    owner: String,
    room: String,
    retry: Boolean = false,
    retryMessageId: Long? = null,
    messageId: Long? = null,
) {
    trackDispatch(owner, messageId ?: room) {
        if (!isCurrentEncryptionOwner(owner) || owner in retiredEncryptionOwners) return@trackDispatch
        try {
            mucHandler.flushPendingEncryptedMessages(setOf(room), retryMessageId ?: messageId?.takeIf { retry }, messageId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            reportError("encryptedRoomDispatch", e)
        }
    }
}

/** Runs one dispatch, listed in [encryptedDispatches] while it runs. */
private fun XmppManager.trackDispatch(owner: String, target: Any, block: suspend () -> Unit) {
    val key = owner to target
    val job = scope.launch(start = CoroutineStart.LAZY) { block() }
    encryption.dispatches[key] = job
    job.invokeOnCompletion { encryption.dispatches.remove(key, job) }
    job.start()
}

/** Running encrypted dispatches by (owner, outbox id or room). */
internal val XmppManager.encryptedDispatches: Map<Pair<String, Any>, Job> get() = encryption.dispatches

/** Accounts deleted here; their dispatches do not run. */
internal val XmppManager.retiredEncryptionOwners: MutableSet<String> get() = encryption.retiredOwners

/** Protected attachment sends of direct chats and rooms. */
internal val XmppManager.attachmentSubmissions: OwnedAttachmentSubmission get() = encryption.attachmentSubmissions

/** The active epoch of [owner]'s private room, or null when the room is not encrypted. */
fun XmppManager.encryptedRoomEpoch(owner: String, room: String): PendingRoomEpoch? =
    RoomEpochDraftStore(encryption.secrets).active(owner, room)

/** A private room with an active epoch takes only encrypted messages. */
fun XmppManager.encryptedRoomRequiresProtection(owner: String, roomJid: String): Boolean =
    encryptedRoomEpoch(owner, roomJid) != null

/** [owner]'s room outbox; a message is staged for the room's current incarnation. */
fun XmppManager.encryptedRoomStore(owner: String): RoomEncryptedOutboxStore =
    RoomEncryptedOutboxStore(
        owner,
        database.encryptedRoomOutboxDao(),
        EncryptedDraftCipher(encryption.secrets),
        context.getString(R.string.encrypted_message_unavailable),
    ) { room -> requireNotNull(encryptedRoomEpoch(owner, room)).incarnation }

/** The reply pointer of an encrypted room message; [reply] must be a live message of [room]. */
fun XmppManager.encryptedRoomReply(owner: String, room: String, reply: ChatMessage?): RoomEncryptedReply? =
    reply?.let {
        require(it.ownerJid == owner && it.contactJid == room && it.isGroupChat && !it.isRetracted)
        RoomEncryptedReply(requireNotNull(it.stanzaId), if (it.isSentByMe) owner else requireNotNull(it.participantJid))
    }

/**
 * Stages [command] on the room message [original] (with [value] for edits and reactions) in [owner]'s room
 * outbox and returns the outbox id. The reference is the room's reference of the target; the sequence
 * follows the clock, as the direct-chat workflows do.
 */
suspend fun XmppManager.enqueueEncryptedRoomControl(
    owner: String,
    original: ChatMessage,
    command: RoomEncryptedCommand,
    value: String? = null,
): Long {
    check(encryptionOwner() == owner)
    require(original.ownerJid == owner && original.isGroupChat && original.isEncrypted && !original.isRetracted)
    val target = requireNotNull(original.stanzaId)
    val control = RoomEncryptedControl(
        command,
        RoomControlReference.forTarget(original.contactJid, target),
        target,
        System.currentTimeMillis().coerceAtLeast(1L),
        value,
    )
    return encryptedRoomStore(owner).stage(original.contactJid, RoomEncryptedContent(control = control))
}

/** The cache key of a message's verified projection: the row's state and its controls' version. */
data class VisibleProjectionKey(
    val owner: String,
    val peer: String,
    val id: Long,
    val stanzaId: String?,
    val edited: Boolean,
    val controls: Long,
    val pending: Int,
    val staged: Boolean,
)

/** A verified projection: a room message's content with its reaction, or a direct message's content. */
class VisibleProjection(
    val room: RoomVisibleProjection? = null,
    val content: EncryptedTextContent? = null,
)

/** Only live encrypted rows are projected. */
internal fun mayProject(row: ChatMessage): Boolean = row.isEncrypted && !row.isRetracted && !row.hiddenByRoomIgnore

internal fun visibleProjectionKey(row: ChatMessage, controls: Long, pending: Int): VisibleProjectionKey =
    VisibleProjectionKey(
        row.ownerJid, row.contactJid, row.id, row.stanzaId, row.isEdited, controls, pending,
        staged = row.status == MessageStatus.PENDING,
    )

internal val XmppManager.visibleEncryptedProjections: VisibleEncryptedProjectionCache<VisibleProjectionKey, VisibleProjection>
    get() = encryption.visibleProjections

/** The controls' version and pending count last projected for [message], if any. */
fun XmppManager.cachedEncryptedControlSnapshot(message: ChatMessage): Pair<Long, Int>? =
    visibleEncryptedProjections.findKey { it.owner == message.ownerJid && it.peer == message.contactJid && it.id == message.id }
        ?.let { it.controls to it.pending }

fun XmppManager.encryptedControlVersion(owner: String, peer: String, id: Long): Flow<Long> =
    database.encryptedControlDao().version(owner, peer, id)

fun XmppManager.encryptedControlPendingCount(owner: String, peer: String, id: Long): Flow<Int> =
    database.encryptedControlDao().pendingCount(owner, peer, id)

/** The cached projection of a room message for these controls, without reading. */
fun XmppManager.cachedEncryptedRoom(message: ChatMessage, controls: Long, pending: Int): RoomVisibleProjection? =
    if (!mayProject(message)) null else visibleEncryptedProjections[visibleProjectionKey(message, controls, pending)]?.room

/** Reads (or takes from the cache) the verified projection of a room message. */
suspend fun XmppManager.readVisibleEncryptedRoom(message: ChatMessage, controls: Long, pending: Int): RoomVisibleProjection {
    require(message.isGroupChat)
    val projection = projectVisibleEncryptedMessage(message, visibleProjectionKey(message, controls, pending), false, controls, pending)
    return requireNotNull(projection.room)
}

/** Decrypts attachment [attachmentId] of a direct message and hands the plain file to [open]. */
suspend fun XmppManager.openEncryptedAttachment(owner: String, peer: String, messageId: Long, attachmentId: String, open: (File) -> Unit) {
    encryption.attachments.open(owner, peer, messageId, attachmentId, open)
}

/** Decrypts attachment [attachmentId] of a room message and hands the plain file to [open]. */
suspend fun XmppManager.openEncryptedRoomAttachment(owner: String, room: String, messageId: Long, attachmentId: String, open: (File) -> Unit) {
    encryption.roomAttachments.open(owner, room, messageId, attachmentId, open)
}

private fun XmppManager.encryptionRemote(owner: String): AccountEncryptionRemote = XmppAccountEncryptionRemote(owner, encryptionControl)

/** Import of [owner]'s older account keys, for messages sealed to a past epoch. */
fun XmppManager.historicalImport(owner: String): HistoricalKeyImportWorkflow =
    HistoricalKeyImportWorkflow(encryptionRemote(owner), EncryptionKeyRepository(encryption.secrets))

/** Verification of a peer's older epochs, for messages signed by a past peer key. */
fun XmppManager.peerHistory(owner: String): PeerHistoryWorkflow {
    val keys = EncryptionKeyRepository(encryption.secrets)
    return PeerHistoryWorkflow(encryptionRemote(owner), PeerTrustStore(encryption.secrets, keys))
}

/**
 * Restore of a private room's older epochs: the grants are opened with [owner]'s epoch keys (the
 * current one or a verified past one) and checked against the creator's signing key (own or pinned).
 */
fun XmppManager.roomHistoricalImport(owner: String, room: String, incarnation: Long): RoomHistoryRestoreWorkflow {
    val keys = EncryptionKeyRepository(encryption.secrets)
    val pins = PeerTrustStore(encryption.secrets, keys)
    val ownEpoch: suspend (Long) -> AccountEpochKeys = { epoch ->
        val root = requireNotNull(keys.current(owner))
        if (epoch == root.epoch) root else HistoricalKeyChecks.historical(keys, root, epoch)
    }
    return RoomHistoryRestoreWorkflow(
        owner,
        room,
        incarnation,
        PrivateRoomEncryptionRemote(encryptionRemote(owner)),
        RoomHistoricalGrantImporter(owner, RoomEpochDraftStore(encryption.secrets)),
        ownEpoch,
    ) { creator, epoch, signing ->
        if (creator == owner) {
            ownEpoch(epoch).signing.also { require(it.fingerprint == signing) }
        } else {
            pins.verifiedEpoch(requireNotNull(pins.read(owner, creator)), epoch, signing).signing
        }
    }
}

/** True when [jid] has account keys and a device identity on this device. */
fun XmppManager.hasEncryptionKeys(jid: String): Boolean {
    val keys = EncryptionKeyRepository(encryption.secrets)
    return keys.current(jid) != null && keys.identity(jid) != null
}

/** True when the server answers encryption requests for the signed-in account. */
suspend fun XmppManager.hasOmemoForCurrentUser(): Boolean {
    currentAccountJid() ?: return false
    return try {
        encryptionControl.policy()
        true
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        false
    }
}

/** Prepares [owner]'s encrypted session again on the current connection; flushes wait for it. */
fun XmppManager.refreshEncryptedSession(owner: String) {
    val active = connection?.takeIf { it.isAuthenticated } ?: return
    if (!isCurrentEncryptionOwner(owner)) return
    encryptedSessionGate.start(owner, active, { connection === active && isCurrentEncryptionOwner(owner) }) { live ->
        EncryptedSessionPreparation(this, owner, active)(live)
    }
}

/** Reads the conversation's send mode again and reports it (unknown on failure). */
suspend fun XmppManager.refreshSendEncryptionMode(owner: String, jid: String, isGroup: Boolean) {
    if (!isCurrentEncryptionOwner(owner)) return
    SendEncryptionModeRefresh(this, owner, normalizeConversationId(jid, isGroup), isGroup)()
}

/**
 * What the conversation's protection dialog shows: setup while this device has no keys; for a room,
 * whether its epoch is active; for a direct chat, the server's send state and the peer's pin.
 */
suspend fun XmppManager.conversationEncryptionDetails(owner: String, peer: String, group: Boolean): ConversationEncryptionDetails {
    check(isCurrentEncryptionOwner(owner))
    if (!hasEncryptionKeys(owner)) return ConversationEncryptionDetails("setup")
    if (group) return ConversationEncryptionDetails(if (encryptedRoomRequiresProtection(owner, peer)) "required" else "room_not_ready")
    val keys = EncryptionKeyRepository(encryption.secrets)
    val state = encryptionRemote(owner).read("send-state", mapOf("peer" to peer))
    val conversation = state["conversation"] as? Map<*, *> ?: return ConversationEncryptionDetails("unsupported")
    val pin = PeerTrustStore(encryption.secrets, keys).read(owner, peer)
    val enabled = conversation["enabled"] == true
    val locked = conversation["locked"] == true
    val reason = conversation["reason"] as? String ?: when {
        pin == null -> "verify"
        enabled -> "ready"
        else -> "disabled"
    }
    return ConversationEncryptionDetails(
        reason,
        canEnable = !enabled && pin != null,
        canDisable = enabled && !locked,
        needsVerification = pin == null,
        peerIdentityVerified = pin?.identityVerified,
    )
}

/** Turns protection of a direct conversation on (confirmed by the server) or off, then reads the mode again. */
suspend fun XmppManager.setConversationEncryption(owner: String, peer: String, group: Boolean, enabled: Boolean) {
    check(isCurrentEncryptionOwner(owner))
    require(!group)
    val keys = EncryptionKeyRepository(encryption.secrets)
    val remote = encryptionRemote(owner)
    if (enabled) {
        ConversationProtectionWorkflow(remote, keys, PeerTrustStore(encryption.secrets, keys)).enable(peer, 109)
    } else {
        val identity = requireNotNull(keys.identity(owner))
        val send = remote.read("send-state", mapOf("peer" to peer))
        val session = send["session"] as Map<*, *>
        val state = send["conversation"] as Map<*, *>
        remote.write(
            "conversation",
            identity.id,
            EncryptionNumbers.long(session["revision"]),
            mapOf("peer" to peer, "enabled" to false, "version" to EncryptionNumbers.long(state["version"])),
            identity.signing,
        )
    }
    refreshSendEncryptionMode(owner, peer, false)
}

/** View-once access of a retracted message ends here: it is marked opened and its projection dropped. */
internal suspend fun XmppManager.revokeEncryptedViewOnce(original: ChatMessage) {
    chatMessageDao.consumeViewOnceLocally(original.ownerJid, original.id)
    visibleEncryptedProjections.removeMatching { it.owner == original.ownerJid && it.peer == original.contactJid && it.id == original.id }
}

/** Marks the newest incoming message of a protected direct chat read; false when the chat is not protected. */
internal suspend fun XmppManager.sendEncryptedDisplayedMarker(owner: String, peer: String): Boolean {
    if (!encryptedChat.requiresProtection(owner, peer)) return false
    // The peer's sealed controls (its read markers, edits, reactions) are no messages to mark read and are not shown:
    // the newest shown incoming row is taken, as the room's marker does.
    val latest = chatMessageDao.getRecentMessages(peer, 20, owner)
        .firstOrNull { !it.isSentByMe && !it.isGroupChat && it.stanzaId != null && it.type != MessageType.CALL_EVENT } ?: return true
    if (!latest.isEncrypted || latest.isRetracted) return true
    dispatchEncrypted(owner, encryption.reads.enqueue(owner, peer, latest.id))
    return true
}

/** Marks the newest incoming message of a protected room read, once; false when the room is not protected. */
internal suspend fun XmppManager.sendEncryptedRoomDisplayedMarker(owner: String, room: String): Boolean {
    if (!encryptedRoomRequiresProtection(owner, room)) return false
    val latest = chatMessageDao.getRecentMessages(room, 20, owner)
        .filter { it.isGroupChat && it.isEncrypted && !it.isSentByMe && !it.isRetracted }
        .maxWithOrNull(compareBy<ChatMessage>({ it.timestamp }, { it.id })) ?: return true
    if (encryption.roomReadMarks.put(owner to room, latest.id) == latest.id) return true
    val id = try {
        enqueueEncryptedRoomControl(owner, latest, RoomEncryptedCommand.READ)
    } catch (e: Exception) {
        encryption.roomReadMarks.remove(owner to room, latest.id)
        throw e
    }
    dispatchEncryptedRoom(owner, room, messageId = id)
    return true
}
