/*
 * Keeps each encrypted group-chat draft as two linked rows, a pending chat message shown to the
 * user and an outbox entry keyed by that message's generated id, and moves the entry from STAGED
 * to PREPARED to DISPATCHED. Enqueueing checks stanza identity and per-owner capacity, then writes
 * both rows, and optionally a control reference, in one transaction. The transactional methods
 * read an entry first and then call a conditional update whose WHERE clause repeats the expected
 * phase and old values. If another writer changed the row in between, the update affects zero rows
 * rather than overwriting it.
 */
package biz.selvitia.app.features.security.rooms

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.security.messages.EncryptedControlReference
import biz.selvitia.app.features.security.outbox.EncryptedDraftCipher
import biz.selvitia.app.features.security.outbox.EncryptedDraftContext
import biz.selvitia.app.features.security.wire.EncryptedControlHint

/**
 * Declared abstract so Room generates the query methods, while the open transactional methods
 * combine them.
 */
@Dao
abstract class RoomEncryptedOutboxDao {

    /**
     * With ABORT, a conflicting insert throws instead of replacing the row. The returned row id
     * becomes the outbox entry's messageId.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    abstract suspend fun insertStub(message: ChatMessage): Long

    @Insert(onConflict = OnConflictStrategy.ABORT)
    abstract suspend fun insertEntry(entry: RoomEncryptedOutboxEntry)

    @Insert(onConflict = OnConflictStrategy.ABORT)
    abstract suspend fun insertControl(reference: EncryptedControlReference)

    /**
     * True when this owner already has a sent message with this stanza id in this room. The
     * enqueue method refuses to reuse such an identity.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM chat_messages WHERE ownerJid=:owner AND contactJid=:room AND stanzaId=:stanza AND isSentByMe=1)")
    abstract suspend fun hasIdentity(owner: String, room: String, stanza: String): Boolean

    @Query("SELECT EXISTS(SELECT 1 FROM encrypted_room_outbox WHERE ownerJid=:owner)")
    abstract suspend fun hasDrafts(owner: String): Boolean

    /**
     * COALESCE turns the SUM into 0 when the owner has no entries, so an empty outbox reports
     * bytes as 0 rather than null.
     */
    @Query("SELECT COUNT(*) AS entries,COALESCE(SUM(sealedBytes),0) AS bytes FROM encrypted_room_outbox WHERE ownerJid=:owner")
    abstract suspend fun usage(owner: String): RoomOutboxUsage

    @Transaction
    open suspend fun enqueue(
        context: EncryptedDraftContext,
        sealed: String,
        placeholder: String,
        timestamp: Long,
        incarnation: Long,
        controlReference: String?,
    ): Long {
        // Entries created here always carry a positive incarnation. Because of that, prepare later
        // requires the context's incarnation to equal it.
        require(incarnation > 0L)
        require(EncryptedDraftCipher.hasSupportedEncoding(sealed))
        with(context) {
            require(!hasIdentity(owner, peer, stanzaId)) { "room_outbox_identity_conflict" }
            usage(owner).let {
                // Limits count only the owner's entries and use the character length of the sealed
                // text. For example, with 127 entries and 100 characters left under the limit, a
                // 100-character draft is accepted and becomes the 128th entry. A 101-character
                // draft is rejected.
                require(it.entries < MAX_ENTRIES && it.bytes + sealed.length <= MAX_DRAFT_BYTES) {
                    "room_outbox_capacity"
                }
            }
            // Visible placeholder row in the chat; the sealed draft lives in the outbox entry.
            val message = ChatMessage(
                ownerJid = owner,
                contactJid = peer,
                body = placeholder,
                timestamp = timestamp,
                isSentByMe = true,
                status = MessageStatus.PENDING,
                stanzaId = stanzaId,
                isEncrypted = true,
                isGroupChat = true,
                participantJid = owner,
            )
            // The stub is inserted first because its generated id keys both the outbox entry and
            // the control reference.
            val id = insertStub(message)
            insertEntry(RoomEncryptedOutboxEntry(
                messageId = id,
                ownerJid = owner,
                roomJid = peer,
                stanzaId = stanzaId,
                draftId = draftId,
                sealedDraft = sealed,
                sealedBytes = sealed.length,
                phase = RoomOutboxPhase.STAGED,
                incarnation = incarnation,
            ))
            // The control hint is validated only after both rows exist. A failing require throws
            // inside the transaction, so Room rolls back the stub and the entry.
            if (controlReference != null) {
                require(EncryptedControlHint.valid(controlReference))
                insertControl(EncryptedControlReference(id, owner, peer, controlReference))
            }
            return id
        }
    }

    /**
     * Returns the number of changed rows. It returns 0 if the entry has left STAGED or its draft
     * no longer equals the expected value.
     */
    @Query("UPDATE encrypted_room_outbox SET sealedDraft=:replacement,sealedBytes=:bytes WHERE ownerJid=:owner AND messageId=:id AND phase='STAGED' AND sealedDraft=:expected")
    abstract suspend fun updateStagedDraft(
        owner: String,
        id: Long,
        expected: String,
        replacement: String,
        bytes: Int,
    ): Int

    @Transaction
    open suspend fun checkpointStaged(
        owner: String,
        id: Long,
        expected: String,
        replacement: String,
    ): Boolean {
        require(EncryptedDraftCipher.hasSupportedEncoding(replacement))
        // A missing entry or stale expected draft returns false instead of throwing, so the caller
        // can reread and retry.
        val entry = read(owner, id) ?: return false
        if (entry.phase != RoomOutboxPhase.STAGED || entry.sealedDraft != expected) return false
        val usage = usage(owner)
        // The entry's current size is subtracted before the new length is added. For example, at
        // exactly 8,388,608 used, swapping a 500-character draft for another 500-character draft
        // still passes.
        require(usage.bytes - entry.sealedBytes + replacement.length <= MAX_DRAFT_BYTES)
        return updateStagedDraft(owner, id, expected, replacement, replacement.length) == 1
    }

    @Transaction
    open suspend fun beginDispatch(owner: String, id: Long): RoomOutboxPacket {
        val entry = read(owner, id) ?: throw IllegalArgumentException("room_outbox_missing")
        // Both PREPARED and DISPATCHED are accepted. A DISPATCHED entry returns the same stored
        // ciphertext again without any update, so a repeated dispatch resends identical content.
        if (entry.phase == RoomOutboxPhase.STAGED) throw IllegalStateException("room_outbox_not_prepared")
        val ciphertext = entry.ciphertext ?: throw IllegalArgumentException("room_outbox_ciphertext_missing")
        val context = entry.packetContext()
        // The check fails the transaction unless exactly one row moved from PREPARED to
        // DISPATCHED.
        if (entry.phase == RoomOutboxPhase.PREPARED) check(markDispatched(owner, id) == 1)
        return RoomOutboxPacket(id, context, ciphertext)
    }

    @Transaction
    open suspend fun prepare(
        owner: String,
        id: Long,
        context: RoomMessageContext,
        ciphertext: String,
    ): Boolean {
        val entry = read(owner, id) ?: throw IllegalArgumentException("room_outbox_missing")
        // Entries past STAGED return false, so a repeated prepare never overwrites existing
        // ciphertext.
        if (entry.phase != RoomOutboxPhase.STAGED) return false
        require(context.room == entry.roomJid &&
            context.sender == owner &&
            context.messageId == entry.stanzaId)
        // An incarnation of 0 accepts any context incarnation, which markPrepared then stores. Any
        // other value must match exactly.
        require(entry.incarnation == 0L || entry.incarnation == context.incarnation) {
            "room_outbox_identity_changed"
        }
        // The size limit applies to the UTF-8 encoded length, from 1 to 196,608 bytes, so an empty
        // ciphertext is rejected.
        require(ciphertext.toByteArray().size in 1..192 * 1024)
        return markPrepared(
            owner = owner,
            id = id,
            incarnation = context.incarnation,
            epoch = context.groupEpoch,
            manifest = context.manifest,
            senderEpoch = context.senderEpoch,
            senderSigning = context.senderSigning,
            ciphertext = ciphertext,
        ) == 1
    }

    @Transaction
    open suspend fun refreshPrepared(
        owner: String,
        id: Long,
        context: RoomMessageContext,
        ciphertext: String,
    ): Boolean {
        val entry = read(owner, id) ?: throw IllegalArgumentException("room_outbox_missing")
        if (entry.phase == RoomOutboxPhase.STAGED) throw IllegalStateException("room_outbox_not_prepared")
        // When the transition helper reports that no refresh is needed, nothing is written and the
        // method returns false.
        if (!RoomOutboxAuthorityTransition.needsRefresh(
                entry.phase,
                entry.packetContext(),
                context,
            )) return false
        require(ciphertext.toByteArray().size in 1..192 * 1024)
        // Compare-and-swap: only replaces the row if it still holds the old authority and ciphertext.
        return replacePrepared(
            owner = owner,
            id = id,
            incarnation = entry.incarnation,
            oldEpoch = entry.groupEpoch,
            oldManifest = entry.manifest,
            oldSenderEpoch = entry.senderEpoch,
            oldSenderSigning = entry.senderSigning,
            expected = requireNotNull(entry.ciphertext),
            epoch = context.groupEpoch,
            manifest = context.manifest,
            senderEpoch = context.senderEpoch,
            senderSigning = context.senderSigning,
            replacement = ciphertext,
        ) == 1
    }

    /**
     * Returns null when the linked chat row no longer matches on owner, room and stanza, or lacks
     * the encrypted, group and sent-by-me flags. Every transactional method here treats that as a
     * missing entry.
     */
    @Query("SELECT o.* FROM encrypted_room_outbox o JOIN chat_messages m ON m.id=o.messageId WHERE o.ownerJid=:owner AND m.ownerJid=o.ownerJid AND m.contactJid=o.roomJid AND m.stanzaId=o.stanzaId AND m.isEncrypted=1 AND m.isGroupChat=1 AND m.isSentByMe=1 AND o.messageId=:id LIMIT 1")
    abstract suspend fun read(owner: String, id: Long): RoomEncryptedOutboxEntry?

    @Query("SELECT o.messageId FROM encrypted_room_outbox o JOIN chat_messages m ON m.id=o.messageId WHERE o.ownerJid=:owner AND m.ownerJid=o.ownerJid AND m.contactJid=o.roomJid AND m.stanzaId=o.stanzaId AND m.isEncrypted=1 AND m.isGroupChat=1 AND m.isSentByMe=1 AND m.isRetracted=0 AND o.phase IN ('STAGED','PREPARED') AND (o.phase='PREPARED' OR o.incarnation>0) AND m.status IN ('PENDING','FAILED') ORDER BY o.messageId LIMIT :limit")
    abstract suspend fun pendingIds(owner: String, limit: Int): List<Long>

    /**
     * Only a STAGED row is updated. Phase, incarnation, authority fields and ciphertext change
     * together in one statement.
     */
    @Query("UPDATE encrypted_room_outbox SET phase='PREPARED',incarnation=:incarnation,groupEpoch=:epoch,manifest=:manifest,senderEpoch=:senderEpoch,senderSigning=:senderSigning,ciphertext=:ciphertext WHERE ownerJid=:owner AND messageId=:id AND phase='STAGED'")
    abstract suspend fun markPrepared(
        owner: String,
        id: Long,
        incarnation: Long,
        epoch: Long,
        manifest: String,
        senderEpoch: Long,
        senderSigning: String,
        ciphertext: String,
    ): Int

    /**
     * Applies only to PREPARED rows, so dispatched packets are never changed. Every old authority
     * field and the old ciphertext must still match for the single row to be replaced.
     */
    @Query("UPDATE encrypted_room_outbox SET groupEpoch=:epoch,manifest=:manifest,senderEpoch=:senderEpoch,senderSigning=:senderSigning,ciphertext=:replacement WHERE ownerJid=:owner AND messageId=:id AND phase='PREPARED' AND incarnation=:incarnation AND groupEpoch=:oldEpoch AND manifest=:oldManifest AND senderEpoch=:oldSenderEpoch AND senderSigning=:oldSenderSigning AND ciphertext=:expected")
    abstract suspend fun replacePrepared(
        owner: String,
        id: Long,
        incarnation: Long,
        oldEpoch: Long,
        oldManifest: String,
        oldSenderEpoch: Long,
        oldSenderSigning: String,
        expected: String,
        epoch: Long,
        manifest: String,
        senderEpoch: Long,
        senderSigning: String,
        replacement: String,
    ): Int

    /**
     * Returns 1 only for the PREPARED to DISPATCHED move. beginDispatch checks for that value.
     */
    @Query("UPDATE encrypted_room_outbox SET phase='DISPATCHED' WHERE ownerJid=:owner AND messageId=:id AND phase='PREPARED'")
    abstract suspend fun markDispatched(owner: String, id: Long): Int

    /**
     * Marks as FAILED the pending chat rows whose outbox entry is still STAGED with incarnation 0,
     * and returns how many were changed. The pendingIds query also skips such entries, since it
     * requires PREPARED or a positive incarnation.
     */
    @Query("UPDATE chat_messages SET status='FAILED' WHERE ownerJid=:owner AND isEncrypted=1 AND isGroupChat=1 AND isSentByMe=1 AND isRetracted=0 AND status='PENDING' AND id IN (SELECT messageId FROM encrypted_room_outbox WHERE ownerJid=:owner AND phase='STAGED' AND incarnation=0)")
    abstract suspend fun holdUnboundDrafts(owner: String): Int

    companion object {
        /**
         * 8 MiB, or 8,388,608, compared against the character lengths of sealed drafts.
         */
        const val MAX_DRAFT_BYTES = 8L * 1_024L * 1_024L
        const val MAX_ENTRIES = 128
    }
}
