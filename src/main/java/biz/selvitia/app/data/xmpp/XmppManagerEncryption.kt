package biz.selvitia.app.data.xmpp

import biz.selvitia.app.R
import biz.selvitia.app.features.chat.model.ChatMessage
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
import biz.selvitia.app.features.security.outbox.EncryptedDraftCipher
import biz.selvitia.app.features.security.rooms.PendingRoomEpoch
import biz.selvitia.app.features.security.rooms.RoomControlReference
import biz.selvitia.app.features.security.rooms.RoomEncryptedCommand
import biz.selvitia.app.features.security.rooms.RoomEncryptedContent
import biz.selvitia.app.features.security.rooms.RoomEncryptedControl
import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxStore
import biz.selvitia.app.features.security.rooms.RoomEncryptedReply
import biz.selvitia.app.features.security.rooms.RoomEpochDraftStore
import java.util.WeakHashMap
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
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

    /** A failed control submission is shown only while its owner is still signed in. */
    val controlSubmissions = OwnedAttachmentSubmission(manager.scope) { owner ->
        if (manager.encryptionOwner() == owner) {
            manager.setGlobalError(manager.localizedContext().getString(R.string.encryption_action_failed))
        }
    }
}

private val encryptionStates = WeakHashMap<XmppManager, XmppEncryptionState>()

/** This manager's encryption parts; one set per manager. */
internal val XmppManager.encryption: XmppEncryptionState
    get() = synchronized(encryptionStates) { encryptionStates.getOrPut(this) { XmppEncryptionState(this) } }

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
    if (encryptionOwner() == owner) encryption.materialVersion.update { it + 1 }
}

/** Sends the outbox entry [messageId] of a direct chat in the background. */
fun XmppManager.dispatchEncrypted(owner: String, messageId: Long, allowUncertainRetry: Boolean = false) {
    scope.launch {
        if (!isCurrentEncryptionOwner(owner)) return@launch
        try {
            encryptedChat.send(owner, messageId, allowUncertainRetry)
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
    scope.launch {
        if (!isCurrentEncryptionOwner(owner)) return@launch
        try {
            mucHandler.flushPendingEncryptedMessages(setOf(room), retryMessageId ?: messageId?.takeIf { retry }, messageId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            reportError("encryptedRoomDispatch", e)
        }
    }
}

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
