/*
 * Keeps a per-owner queue of encrypted outgoing one-to-one messages in Room. Each entry is backed
 * by a pending chat_messages row whose id keys the outbox entry, its ciphertext payload and an
 * optional control reference. An entry moves from STAGED to PREPARED to DISPATCHED: enqueue stores
 * a sealed draft, checkpointStaged swaps that draft, prepare attaches ciphertext and epochs,
 * beginDispatch hands out the packet, and refreshPrepared re-encrypts a prepared entry for new
 * epochs. Every multi-step method is a Room transaction, so a thrown require, check or error rolls
 * back the writes made before it in that call. The updates here are conditioned on the expected
 * phase, and sometimes on the expected stored text, and the callers here treat any row count other
 * than one as failure.
 */
package biz.selvitia.app.features.security.outbox

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.security.crypto.SecureMessageContext
import biz.selvitia.app.features.security.messages.EncryptedControlReference
import biz.selvitia.app.features.security.messages.EncryptedMessagePayload
import biz.selvitia.app.features.security.wire.EncryptedControlHint

import kotlin.text.Charsets

@Dao
abstract class EncryptedOutboxDao {
    /**
     * Returns the generated chat message id, which keys the entry, any control reference and,
     * later, the payload.
     */
    @Transaction open suspend fun enqueue(
        context: EncryptedDraftContext,
        sealedDraft: String,
        placeholder: String,
        timestamp: Long,
        controlReference: String? = null,
    ): Long {
        require(EncryptedDraftCipher.hasSupportedEncoding(sealedDraft))
        // A duplicate identity throws IllegalArgumentException before anything is written.
        if (hasIdentity(context.owner, context.peer, context.stanzaId))
            throw IllegalArgumentException("encryption_outbox_identity_conflict")
        // Capacity is checked against the owner's current entry count and sealed size, passing the
        // new draft's character length.
        EncryptedOutboxLimits.requireCapacity(usage(context.owner), sealedDraft.length)
        val id = insertStub(
            ChatMessage(
                ownerJid = context.owner,
                contactJid = context.peer,
                body = placeholder,
                status = MessageStatus.PENDING,
                stanzaId = context.stanzaId,
                timestamp = timestamp,
                isEncrypted = true,
                isSentByMe = true,
            ),
        )
        // The entry reuses the generated id as messageId, which links it to the stub that read()
        // later joins on.
        insertEntry(
            EncryptedOutboxEntry(
                messageId = id,
                ownerJid = context.owner,
                contactJid = context.peer,
                stanzaId = context.stanzaId,
                draftId = context.draftId,
                sealedDraft = sealedDraft,
                phase = EncryptedOutboxPhase.STAGED,
            ),
        )
        if (controlReference != null) {
            // This check runs after both inserts, so an invalid hint throws and the transaction
            // also rolls back the stub and the entry.
            require(EncryptedControlHint.valid(controlReference))
            insertControl(EncryptedControlReference(id, context.owner, context.peer, controlReference))
        }
        return id
    }
    /**
     * Compare-and-swap of a staged sealed draft. It returns false if the entry is missing, is no
     * longer STAGED, or holds text other than expected.
     */
    @Transaction open suspend fun checkpointStaged(
        owner: String,
        id: Long,
        expected: String,
        replacement: String,
    ): Boolean {
        require(EncryptedDraftCipher.hasSupportedEncoding(replacement))
        val entry = read(owner, id) ?: return false
        if (entry.phase != EncryptedOutboxPhase.STAGED || entry.sealedDraft != expected) return false
        // This entry's own sealedBytes are subtracted, so the replacement is measured in place of
        // the old draft. With 4,000,000 used, 100,000 held by this entry and a replacement of
        // length 300,000, the total is 4,200,000, which exceeds the limit, and require throws.
        val usage = usage(owner)
        // The owner's outbox may hold at most 4 MiB of sealed drafts.
        require(usage.bytes - entry.sealedBytes + replacement.length <= 4_194_304L)
        // The UPDATE repeats the phase and expected-text conditions, so a concurrent change
        // touches zero rows and the method returns false. replacement.length is stored as
        // sealedBytes.
        return updateStagedDraft(owner, id, expected, replacement, replacement.length) == 1
    }
    /**
     * Returns false once the entry has left STAGED, so a repeated call inserts no second payload.
     * A missing entry throws.
     */
    @Transaction open suspend fun prepare(
        owner: String,
        id: Long,
        prepared: PreparedEncryptedMessage,
    ): Boolean {
        val entry = read(owner, id) ?: error("encryption_outbox_missing")
        if (entry.phase != EncryptedOutboxPhase.STAGED) return false
        // The prepared context must name the entry's own owner, contact and stanza id, otherwise
        // IllegalArgumentException is thrown.
        require(
            prepared.context.sender == entry.ownerJid &&
                prepared.context.recipient == entry.contactJid &&
                prepared.context.stanzaId == entry.stanzaId,
        )
        // Size is counted in UTF-8 bytes, not characters, and must be from 1 to 196,608 (192 KiB),
        // so an empty ciphertext is rejected.
        val size = prepared.ciphertext.toByteArray(Charsets.UTF_8).size
        require(size in 1..196_608)
        insertPayload(
            EncryptedMessagePayload(
                id,
                prepared.ciphertext,
            ),
        )
        // If markPrepared does not change exactly one row, check throws and the payload insert
        // above is rolled back.
        check(markPrepared(owner, id, prepared.context.senderEpoch, prepared.context.recipientEpoch) == 1)
        return true
    }
    /**
     * Read-only. It rebuilds the packet for a PREPARED or DISPATCHED entry from owner and the
     * entry's stored contact, stanza id and epochs. It throws when the entry is missing, is still
     * STAGED or lacks a payload.
     */
    @Transaction open suspend fun preparedPacket(owner: String, id: Long): EncryptedOutboxPacket {
        val entry = read(owner, id) ?: error("encryption_outbox_missing")
        if (entry.phase == EncryptedOutboxPhase.STAGED) error("encryption_outbox_not_prepared")
        val ciphertext = payload(owner, id)?.ciphertext ?: error("encryption_outbox_payload_missing")
        return EncryptedOutboxPacket(
            id,
            SecureMessageContext(
                owner,
                entry.contactJid,
                entry.stanzaId,
                entry.senderEpoch,
                entry.recipientEpoch,
            ),
            ciphertext,
            controlReference(owner, id),
        )
    }
    /**
     * Builds the same packet as preparedPacket, but first moves a PREPARED entry to DISPATCHED.
     * The returned context comes from the row read before that update, which the phase change does
     * not alter.
     */
    @Transaction open suspend fun beginDispatch(owner: String, id: Long): EncryptedOutboxPacket {
        val entry = read(owner, id) ?: error("encryption_outbox_missing")
        if (entry.phase == EncryptedOutboxPhase.STAGED) error("encryption_outbox_not_prepared")
        val ciphertext = payload(owner, id)?.ciphertext ?: error("encryption_outbox_payload_missing")
        // Already dispatched entries are handed out again without a phase change.
        if (entry.phase == EncryptedOutboxPhase.PREPARED)
            check(markDispatched(owner, id) == 1)
        return EncryptedOutboxPacket(
            id,
            SecureMessageContext(
                owner,
                entry.contactJid,
                entry.stanzaId,
                entry.senderEpoch,
                entry.recipientEpoch,
            ),
            ciphertext,
            controlReference(owner, id),
        )
    }
    /**
     * Swaps a PREPARED entry's ciphertext and epochs only if the stored packet still equals
     * expected. The control reference is not part of that comparison.
     */
    @Transaction open suspend fun refreshPrepared(
        owner: String,
        id: Long,
        expected: EncryptedOutboxPacket,
        replacement: PreparedEncryptedMessage,
    ): Boolean {
        val entry = read(owner, id) ?: return false
        if (entry.phase != EncryptedOutboxPhase.PREPARED) return false
        // Rebuilds the stored packet so it can be compared field by field with the caller's
        // expected one.
        val current = preparedPacket(owner, id)
        if (
            current.messageId != expected.messageId ||
            current.context != expected.context ||
            current.ciphertext != expected.ciphertext
        ) return false
        // Identity must match the entry, and OutboxEpochTransition.needsRefresh must accept the
        // stored and new epochs, otherwise IllegalArgumentException is thrown.
        require(
            replacement.context.sender == owner &&
                replacement.context.recipient == entry.contactJid &&
                replacement.context.stanzaId == entry.stanzaId &&
                OutboxEpochTransition.needsRefresh(
                    entry.phase,
                    entry.senderEpoch,
                    entry.recipientEpoch,
                    replacement.context.senderEpoch,
                    replacement.context.recipientEpoch,
                ),
        )
        require(replacement.ciphertext.toByteArray(Charsets.UTF_8).size in 1..196_608)
        // The payload UPDATE matches on the current ciphertext and PREPARED phase. A zero count
        // throws and rolls back, and so does a failed epoch update below.
        check(
            replacePreparedPayload(
                owner,
                id,
                current.ciphertext,
                replacement.ciphertext,
            ) == 1,
        )
        check(
            refreshPreparedEpochs(
                owner,
                id,
                replacement.context.senderEpoch,
                replacement.context.recipientEpoch,
            ) == 1,
        )
        return true
    }
    /**
     * Keyset paging of DISPATCHED entries: pass 0 first, then the last messageId returned as
     * after. For example, after=57 with limit 50 yields up to 50 ids above 57 in ascending order.
     */
    @Query(
        """
        SELECT o.* FROM encrypted_outbox o
        JOIN chat_messages m ON m.id=o.messageId
        WHERE o.ownerJid=:owner AND m.ownerJid=o.ownerJid AND m.contactJid=o.contactJid AND m.stanzaId=o.stanzaId
        AND m.isEncrypted=1 AND m.isSentByMe=1 AND m.isGroupChat=0 AND o.phase='DISPATCHED'
        AND o.messageId>:after ORDER BY o.messageId LIMIT :limit
        """,
    )
    abstract suspend fun dispatchedBatch(owner: String, after: Long, limit: Int): List<EncryptedOutboxEntry>
    /**
     * True when the owner has any outbox row, whatever its phase.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM encrypted_outbox WHERE ownerJid=:owner)")
    abstract suspend fun hasDrafts(owner: String): Boolean
    /**
     * Returns at most the 128 lowest messageIds of the owner's entries, in any phase.
     */
    @Query("SELECT messageId FROM encrypted_outbox WHERE ownerJid=:owner ORDER BY messageId LIMIT 128")
    abstract suspend fun retainedIds(owner: String): List<Long>
    /**
     * COALESCE makes an empty outbox report 0 bytes instead of null, alongside 0 entries.
     */
    @Query("SELECT COUNT(*) AS entries, COALESCE(SUM(sealedBytes),0) AS bytes FROM encrypted_outbox WHERE ownerJid=:owner")
    abstract suspend fun usage(owner: String): EncryptedOutboxUsage
    /**
     * Checks chat_messages, so any message the owner sent to this peer with this stanza id counts,
     * encrypted or not and with or without an outbox row.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM chat_messages WHERE ownerJid=:owner AND contactJid=:peer AND stanzaId=:stanzaId AND isSentByMe=1)")
    abstract suspend fun hasIdentity(owner: String, peer: String, stanzaId: String): Boolean
    /**
     * ABORT makes a key clash throw, which inside enqueue or prepare rolls back the whole
     * transaction.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT) abstract suspend fun insertStub(message: ChatMessage): Long
    @Insert(onConflict = OnConflictStrategy.ABORT) abstract suspend fun insertEntry(entry: EncryptedOutboxEntry)
    @Insert(onConflict = OnConflictStrategy.ABORT) abstract suspend fun insertControl(
        reference: EncryptedControlReference,
    )
    @Insert(onConflict = OnConflictStrategy.ABORT) abstract suspend fun insertPayload(payload: EncryptedMessagePayload)
    /**
     * Returns null when the row is absent. It also returns null when the linked chat message no
     * longer matches in owner, contact or stanza id, or is not an encrypted one-to-one message
     * sent by the owner.
     */
    @Query("SELECT o.* FROM encrypted_outbox o INNER JOIN chat_messages m ON m.id=o.messageId WHERE o.ownerJid=:owner AND m.ownerJid=o.ownerJid AND m.contactJid=o.contactJid AND m.stanzaId=o.stanzaId AND m.isEncrypted=1 AND m.isSentByMe=1 AND m.isGroupChat=0 AND o.messageId=:id LIMIT 1")
    abstract suspend fun read(owner: String, id: Long): EncryptedOutboxEntry?
    @Query("SELECT p.* FROM encrypted_message_payloads p INNER JOIN encrypted_outbox o ON o.messageId=p.messageId WHERE o.ownerJid=:owner AND o.messageId=:id LIMIT 1")
    abstract suspend fun payload(owner: String, id: Long): EncryptedMessagePayload?
    @Query("SELECT reference FROM encrypted_control_refs WHERE ownerJid=:owner AND messageId=:id LIMIT 1")
    abstract suspend fun controlReference(owner: String, id: Long): String?
    @Query("SELECT o.messageId FROM encrypted_outbox o INNER JOIN chat_messages m ON m.id=o.messageId WHERE o.ownerJid=:owner AND m.ownerJid=o.ownerJid AND m.contactJid=o.contactJid AND m.stanzaId=o.stanzaId AND m.isEncrypted=1 AND m.isSentByMe=1 AND m.isGroupChat=0 AND m.isRetracted=0 AND o.phase IN ('STAGED','PREPARED') AND m.status IN ('PENDING','FAILED') ORDER BY o.messageId LIMIT :limit")
    abstract suspend fun pendingIds(owner: String, limit: Int): List<Long>
    /**
     * Returns the changed row count, which is 0 when the draft is not STAGED or was already
     * replaced. checkpointStaged expects 1.
     */
    @Query("UPDATE encrypted_outbox SET sealedDraft=:replacement,sealedBytes=:bytes WHERE ownerJid=:owner AND messageId=:id AND phase='STAGED' AND sealedDraft=:expected")
    abstract suspend fun updateStagedDraft(
        owner: String,
        id: Long,
        expected: String,
        replacement: String,
        bytes: Int,
    ): Int
    /**
     * Only a STAGED row moves, so a second call returns 0.
     */
    @Query("UPDATE encrypted_outbox SET phase='PREPARED', senderEpoch=:senderEpoch, recipientEpoch=:recipientEpoch WHERE ownerJid=:owner AND messageId=:id AND phase='STAGED'")
    abstract suspend fun markPrepared(
        owner: String,
        id: Long,
        senderEpoch: Long,
        recipientEpoch: Long,
    ): Int
    /**
     * Leaves the phase unchanged and only touches PREPARED rows.
     */
    @Query("UPDATE encrypted_outbox SET senderEpoch=:sender, recipientEpoch=:recipient WHERE ownerJid=:owner AND messageId=:id AND phase='PREPARED'")
    abstract suspend fun refreshPreparedEpochs(
        owner: String,
        id: Long,
        sender: Long,
        recipient: Long,
    ): Int
    /**
     * The payload row is matched by messageId and expected ciphertext, and the EXISTS subquery
     * adds the owner and PREPARED-phase conditions.
     */
    @Query("UPDATE encrypted_message_payloads SET ciphertext=:replacement WHERE messageId=:id AND ciphertext=:expected AND EXISTS(SELECT 1 FROM encrypted_outbox o WHERE o.messageId=:id AND o.ownerJid=:owner AND o.phase='PREPARED')")
    abstract suspend fun replacePreparedPayload(
        owner: String,
        id: Long,
        expected: String,
        replacement: String,
    ): Int
    /**
     * Only PREPARED rows move, which is why beginDispatch skips this call for an entry that is
     * already DISPATCHED.
     */
    @Query("UPDATE encrypted_outbox SET phase='DISPATCHED' WHERE ownerJid=:owner AND messageId=:id AND phase='PREPARED'")
    abstract suspend fun markDispatched(owner: String, id: Long): Int
}
