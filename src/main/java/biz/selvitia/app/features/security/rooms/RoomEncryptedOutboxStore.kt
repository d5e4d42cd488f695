/*
 * Keeps a per-owner outbox of room messages: each message is stored as a sealed draft, later
 * updated as attachments finish uploading, then encrypted and signed into a room envelope and
 * handed to dispatch. The store reads and writes rows through the DAO and seals or opens drafts
 * with the draft cipher. All calls except pendingIds run under a single mutex shared by every
 * instance, so a read followed by a checkpoint is never interleaved with another call. Calls
 * normally go stage, then attachmentUploaded for each attachment, then prepare, then
 * beginDispatch.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.outbox.EncryptedDraftCipher
import biz.selvitia.app.features.security.outbox.EncryptedDraftContext
import java.util.UUID
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.util.StringUtils

class RoomEncryptedOutboxStore(
    private val owner: String,
    private val dao: RoomEncryptedOutboxDao,
    private val drafts: EncryptedDraftCipher,
    private val placeholder: String,
    private val roomIncarnation: (String) -> Long
) {
    suspend fun stage(
        room: String,
        content: RoomEncryptedContent,
        stanzaId: String = StringUtils.secureUniqueRandomString(),
        expectedIncarnation: Long? = null
    ): Long = exclusive.withLock {
        // The room must be 3 to 3071 characters long, contain '@' and contain no '/'.
        require(room.length in 3..3_071 && room.contains('@') && '/' !in room)
        require(stanzaId.toByteArray(Charsets.UTF_8).size in 1..256)
        val incarnation = roomIncarnation(room)
        // The incarnation must be positive. When the caller passes expectedIncarnation, staging
        // fails if the room's current incarnation differs from it.
        require(incarnation > 0L && (expectedIncarnation == null || incarnation == expectedIncarnation))
        // A fresh random UUID goes into each context, so two drafts staged with the same stanzaId
        // still get distinct draft contexts.
        val context = EncryptedDraftContext(owner, room, stanzaId, UUID.randomUUID().toString())
        dao.enqueue(
            context,
            drafts.sealNewDraft(context, content.encode(), dao.hasDrafts(owner)),
            placeholder,
            System.currentTimeMillis(),
            incarnation,
            content.control?.reference
        )
    }

    suspend fun pendingIds(limit: Int = 32): List<Long> =
        dao.pendingIds(owner, limit.coerceIn(1, 128))

    suspend fun readDraft(id: Long): RoomEncryptedContent = exclusive.withLock {
        val entry = requireNotNull(dao.read(owner, id)) { "room_outbox_missing" }
        RoomEncryptedContent.decode(drafts.open(entry.draftContext(), entry.sealedDraft), true)
    }

    suspend fun attachmentUploaded(id: Long, attachment: String, url: String): Boolean = exclusive.withLock {
        val entry = requireNotNull(dao.read(owner, id)) { "room_outbox_missing" }
        require(entry.phase == RoomOutboxPhase.STAGED)
        val content = RoomEncryptedContent.decode(drafts.open(entry.draftContext(), entry.sealedDraft), true)
        // single throws if no attachment, or more than one, has this id.
        val selected = content.attachments.single { it.id == attachment }
        // Repeating the call with the same URL returns true without writing. A different URL for
        // an already uploaded attachment fails.
        if (selected.url != null) {
            require(selected.url == url)
            return@withLock true
        }
        val updated = RoomEncryptedContent(
            content.body,
            content.attachments.map { if (it.id == attachment) it.uploaded(url) else it },
            content.reply,
            content.control
        )
        // The sealed draft read above is passed along with the newly sealed one, and the DAO's
        // result becomes the return value.
        dao.checkpointStaged(
            owner,
            id,
            entry.sealedDraft,
            drafts.seal(entry.draftContext(), updated.encode())
        )
    }

    suspend fun prepare(
        id: Long,
        active: PendingRoomEpoch,
        senderEpoch: Long,
        senderSigning: SecureKeyMaterial
    ): Boolean = exclusive.withLock {
        require(active.owner == owner && active.epoch != null && senderEpoch > 0L)
        val entry = requireNotNull(dao.read(owner, id)) { "room_outbox_missing" }
        require(entry.roomJid == active.room)
        // A stored incarnation of 0 is accepted against any active incarnation.
        require(entry.incarnation == 0L || entry.incarnation == active.incarnation) {
            "room_outbox_identity_changed"
        }
        val plaintext = drafts.open(entry.draftContext(), entry.sealedDraft)
        val content = RoomEncryptedContent.decode(plaintext)
        val context = RoomMessageContext(
            active.room, active.incarnation, active.epoch,
            active.manifest, entry.stanzaId, owner, senderEpoch,
            senderSigning.fingerprint, content.control?.reference
        )
        // A STAGED entry is always encrypted. A PREPARED or DISPATCHED entry is re-encrypted only
        // when needsRefresh reports a change; otherwise the call returns false and writes nothing.
        if (entry.phase != RoomOutboxPhase.STAGED && !RoomOutboxAuthorityTransition.needsRefresh(
                entry.phase, entry.packetContext(), context
            )
        ) return@withLock false
        // The envelope encrypts the plaintext exactly as it was opened from the draft, not a
        // re-encoded copy.
        val envelope = RoomMessageCipher().encrypt(context, plaintext, active.groupKey, senderSigning)
        when (entry.phase) {
            RoomOutboxPhase.STAGED -> dao.prepare(owner, id, context, envelope)
            // Already prepared or dispatched packets are re-encrypted under the current context.
            RoomOutboxPhase.PREPARED, RoomOutboxPhase.DISPATCHED ->
                dao.refreshPrepared(owner, id, context, envelope)
        }
    }

    suspend fun beginDispatch(id: Long): RoomOutboxPacket = exclusive.withLock {
        dao.beginDispatch(owner, id)
    }

    companion object {
        /**
         * This lock lives in the companion object, so it serializes stores for every owner in the
         * process, not just one.
         */
        private val exclusive = Mutex()
    }
}
