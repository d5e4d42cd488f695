package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import biz.selvitia.app.R
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.data.xmpp.sync.OutgoingTransportDelivery
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore
import biz.selvitia.app.features.security.messages.EncryptedAttachment
import biz.selvitia.app.features.security.outbox.EncryptedDraftCipher
import biz.selvitia.app.features.security.rooms.RoomEncryptedAttachmentUploader
import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxDao
import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxStore
import biz.selvitia.app.features.security.rooms.RoomEpochDraftStore
import biz.selvitia.app.features.security.rooms.RoomOutboxPhase
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.impl.JidCreate
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

class XmppMucHandler(
    private val getContext: () -> Context,
    private val getConfig: () -> XmppConfig,
    private val getConnection: () -> AbstractXMPPConnection?,
    private val chatMessageDao: ChatMessageDao,
    private val roomLeaveMessageDao: RoomLeaveMessageDao? = null,
    private val getAuthenticatedUserJid: () -> String? = { null },
    private val reportError: (String, Throwable) -> Unit = { _, _ -> },
    private val encryptedRoomOutboxDao: RoomEncryptedOutboxDao? = null,
    private val uploadEncryptedRoomAttachment: (suspend (
        file: File,
        contentType: String,
        descriptor: EncryptedAttachment
    ) -> String)? = null
) : XmppBaseHandler() {

    // Track which MUCs we're currently in
    private val joinedRooms = ConcurrentHashMap<EntityBareJid, org.jivesoftware.smackx.muc.MultiUserChat>()

    // Keyed by owner and message id. A message already being dispatched by an overlapping flush is
    // skipped, not sent twice.
    private val encryptedRoomInFlight = mutableSetOf<Pair<String, Long>>()
    private val encryptedRoomDispatchMutex = kotlinx.coroutines.sync.Mutex()

    /**
     * Sends pending encrypted room messages from the outbox, one message at a time, and records
     * a failed delivery when a dispatch throws.
     */
    suspend fun flushPendingEncryptedMessages(
        rooms: Set<String>? = null,
        retryMessageId: Long? = null,
        messageId: Long? = null
    ) {
        val dao = encryptedRoomOutboxDao ?: return
        val owner = getAuthenticatedUserJid() ?: return
        val connection = getConnection() ?: return
        // Only flush over a live session of the same account, so one account's outbox never goes
        // out on another's connection.
        if (!connection.isAuthenticated || connection.user?.asBareJid()?.toString() != owner) return
        val keyStore = ProtectedKeyFileStore(getContext())
        val epochStore = RoomEpochDraftStore(keyStore)
        val encryptionKeys = EncryptionKeyRepository(keyStore)
        val draftCipher = EncryptedDraftCipher(keyStore)
        val localDeliveryFailure = getContext().getString(R.string.encrypted_message_unavailable)
        val store = RoomEncryptedOutboxStore(owner, dao, draftCipher, localDeliveryFailure) { roomJid ->
            epochStore.hasActiveEpochForRoom(owner, roomJid)
        }
        dao.holdUnboundDrafts(owner)
        val candidates = when {
            // An explicit messageId wins over retryMessageId. Without either, at most 32 pending
            // ids are taken.
            messageId != null -> listOf(messageId)
            retryMessageId != null -> listOf(retryMessageId)
            else -> store.pendingIds(32)
        }
        // Messages whose attachments still wait for an upload go after the others
        val ordered = if (candidates.size <= 1) {
            candidates
        } else {
            // sortedBy is stable and false sorts first. For [a waiting, b, c] the order is [b, c,
            // a]. A draft that cannot be read counts as ready.
            candidates.map { id ->
                id to runCatching {
                    store.readDraft(id).attachments.any { it.url == null }
                }.getOrDefault(false)
            }.sortedBy { it.second }.map { it.first }
        }
        ordered.forEach { id ->
            if (!flushPendingEncryptedMessagesLive(this, connection, owner)) {
                return
            }
            val key = owner to id
            if (!encryptedRoomInFlight.add(key)) return@forEach
            try {
                val entry = dao.read(owner, id) ?: return@forEach
                if (rooms != null && entry.roomJid !in rooms) return@forEach
                // A DISPATCHED entry is sent again only when it is the explicit retry target.
                // Otherwise it is never resent.
                val retryableDispatched = retryMessageId == id &&
                    entry.phase == RoomOutboxPhase.DISPATCHED
                if (entry.phase == RoomOutboxPhase.DISPATCHED && !retryableDispatched) return@forEach
                val message = chatMessageDao.findOwnedMessage(id, owner) ?: return@forEach
                if (message.isRetracted) return@forEach
                val roomJid = runCatching { JidCreate.entityBareFrom(entry.roomJid) }.getOrNull()
                    ?: return@forEach
                val room = joinedRooms[roomJid]
                // Messages for rooms not currently joined stay pending for a later flush.
                if (room == null || !room.isJoined) return@forEach
                val result = runCatching {
                    if (entry.phase == RoomOutboxPhase.STAGED) {
                        // With no active epoch this throws and records a failure. The same case at
                        // dispatch time is only skipped.
                        val epoch = requireNotNull(epochStore.active(owner, entry.roomJid))
                        // An incarnation of 0 matches any epoch. Any other value must equal the
                        // active epoch's incarnation, or the message is recorded as failed.
                        if (entry.incarnation != 0L && entry.incarnation != epoch.incarnation) {
                            throw IllegalArgumentException("room_outbox_identity_changed")
                        }
                        val draft = store.readDraft(id)
                        if (draft.attachments.isNotEmpty()) {
                            RoomEncryptedAttachmentUploader(
                                getContext(),
                                keyStore,
                                getAuthenticatedUserJid,
                                requireNotNull(uploadEncryptedRoomAttachment)
                            ).uploadPending(owner, id, store)
                        }
                    }
                    // Everything is checked again under the lock because an upload may take long.
                    // The connection, room, outbox phase and message can all change before
                    // sending.
                    encryptedRoomDispatchMutex.withLock {
                        if (!flushPendingEncryptedMessagesLive(this, connection, owner)) return@withLock
                        val joined = joinedRooms[roomJid]
                        if (joined == null || !joined.isJoined) return@withLock
                        val latest = dao.read(owner, id) ?: return@withLock
                        if (latest.phase == RoomOutboxPhase.DISPATCHED && retryMessageId != id) return@withLock
                        val current = chatMessageDao.findOwnedMessage(id, owner)
                        if (current == null || current.isRetracted) return@withLock
                        val epoch = epochStore.active(owner, entry.roomJid) ?: return@withLock
                        val keys = encryptionKeys.current(owner) ?: return@withLock
                        store.prepare(id, epoch, keys.epoch, keys.signing)
                        val packet = store.beginDispatch(id)
                        // If the connection dropped after beginDispatch, this throws, and the
                        // message gets a failure state instead of being left without one.
                        check(flushPendingEncryptedMessagesLive(this, connection, owner))
                        // The message may have been retracted while the packet was prepared
                        val confirmed = chatMessageDao.findOwnedMessage(id, owner)
                        if (confirmed != null && !confirmed.isRetracted) {
                            connection.sendStanza(packet.toMessage())
                        }
                    }
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    // Coroutine cancellation is rethrown so it is never recorded as a delivery
                    // failure.
                    if (error is CancellationException) throw error
                    chatMessageDao.setOutgoingAttemptState(
                        owner,
                        entry.roomJid,
                        entry.stanzaId,
                        OutgoingTransportDelivery.failureStatus(error)
                    )
                    reportError("encryptedRoomDispatch:${entry.roomJid}", error)
                }
            } finally {
                // Runs on every early return too, so a skipped message can be picked up by the
                // next flush.
                encryptedRoomInFlight.remove(key)
            }
        }
    }

}
