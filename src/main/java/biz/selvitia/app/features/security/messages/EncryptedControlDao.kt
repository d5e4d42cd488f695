/*
 * Room queries linking encrypted messages to their verified references and to the control messages
 * that point at them. A verified row is inserted once, and its edit, reaction and read references
 * are filled only while still empty. Lookups find messages linked to a reference string, while
 * retraction and read marking act only when the stored ciphertext matches the caller's. Two flows
 * report queued control messages and a change counter for one message.
 */
package biz.selvitia.app.features.security.messages

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.flow.Flow

@Dao
interface EncryptedControlDao {
    /**
     * With IGNORE, a row clashing with an existing key is skipped and Room returns -1 instead of a
     * row id, so the first stored reference stays.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun retain(reference: VerifiedMessageReference): Long

    /**
     * Returns the verified row for this message within this owner and peer, or null when there is
     * none.
     */
    @Query("SELECT * FROM encrypted_verified_refs WHERE messageId=:id AND ownerJid=:owner AND peer=:peer LIMIT 1")
    suspend fun verifiedReference(owner: String, peer: String, id: Long): VerifiedMessageReference?

    @Query("SELECT m.* FROM encrypted_control_refs c JOIN chat_messages m ON m.id=c.messageId WHERE c.ownerJid=:owner AND c.peer=:peer AND c.reference=:reference AND m.ownerJid=:owner AND m.contactJid=:peer AND m.isSentByMe=:outgoing AND m.isEncrypted=1 ORDER BY c.messageId DESC LIMIT 16")
    suspend fun candidates(owner: String, peer: String, reference: String, outgoing: Boolean): List<ChatMessage>

    /**
     * Unlike candidates, which filters by direction and keeps 16 rows, this takes both directions
     * but only group chat rows, newest link first, capped at 128.
     */
    @Query("SELECT m.* FROM encrypted_control_refs c JOIN chat_messages m ON m.id=c.messageId WHERE c.ownerJid=:owner AND c.peer=:room AND c.reference=:reference AND m.ownerJid=:owner AND m.contactJid=:room AND m.isGroupChat=1 AND m.isEncrypted=1 ORDER BY c.messageId DESC LIMIT 128")
    suspend fun roomCandidates(owner: String, room: String, reference: String): List<ChatMessage>

    /**
     * Flags the message only if a payload row for this id holds exactly this ciphertext; the
     * returned count is 0 when the message, scope or ciphertext does not match.
     */
    @Query("UPDATE chat_messages SET isRetracted=1 WHERE ownerJid=:owner AND contactJid=:peer AND id=:id AND isEncrypted=1 AND EXISTS(SELECT 1 FROM encrypted_message_payloads p WHERE p.messageId=:id AND p.ciphertext=:ciphertext)")
    suspend fun retractVerified(owner: String, peer: String, id: Long, ciphertext: String): Int

    /**
     * Writes only when the base reference matches and no edit reference is stored yet, so the
     * first value sticks; returns 1 when written, else 0. The reaction and read variants below
     * follow the same rule.
     */
    @Query("UPDATE encrypted_verified_refs SET editReference=:edit WHERE messageId=:id AND ownerJid=:owner AND peer=:peer AND reference=:reference AND editReference=''")
    suspend fun initializeEditingReference(owner: String, peer: String, id: Long, reference: String, edit: String): Int

    @Query("UPDATE encrypted_verified_refs SET reactionReference=:reaction WHERE messageId=:id AND ownerJid=:owner AND peer=:peer AND reference=:reference AND reactionReference=''")
    suspend fun initializeReactionReference(owner: String, peer: String, id: Long, reference: String, reaction: String): Int

    @Query("UPDATE encrypted_verified_refs SET readReference=:read WHERE messageId=:id AND ownerJid=:owner AND peer=:peer AND reference=:reference AND readReference=''")
    suspend fun initializeReadReference(owner: String, peer: String, id: Long, reference: String, read: String): Int

    /**
     * The anchor subquery yields a timestamp only for an outgoing encrypted message whose payload
     * matches the ciphertext; otherwise both comparisons are NULL and nothing changes. Id breaks
     * timestamp ties: for an anchor at timestamp 100 and id 7, a row at 100 with id 5 is marked,
     * one at 100 with id 9 is not, and one at 99 is.
     */
    @Query("UPDATE chat_messages SET status='READ' WHERE ownerJid=:owner AND contactJid=:peer AND isEncrypted=1 AND isSentByMe=1 AND status IN ('PENDING','FAILED','SENT','DELIVERED') AND (timestamp < (SELECT timestamp FROM chat_messages WHERE id=:id AND ownerJid=:owner AND contactJid=:peer AND isEncrypted=1 AND isSentByMe=1 AND EXISTS(SELECT 1 FROM encrypted_message_payloads p WHERE p.messageId=:id AND p.ciphertext=:ciphertext)) OR (timestamp = (SELECT timestamp FROM chat_messages WHERE id=:id AND ownerJid=:owner AND contactJid=:peer AND isEncrypted=1 AND isSentByMe=1 AND EXISTS(SELECT 1 FROM encrypted_message_payloads p WHERE p.messageId=:id AND p.ciphertext=:ciphertext)) AND id<=:id))")
    suspend fun markEncryptedReadThrough(owner: String, peer: String, id: Long, ciphertext: String): Int

    /**
     * Counts control messages linked through any of this message's four references that still wait
     * in either outbox; it is 0 without a verified row, and re-emits when the queried tables
     * change.
     */
    @Query("SELECT COUNT(c.messageId) FROM encrypted_verified_refs t JOIN encrypted_control_refs c ON c.ownerJid=t.ownerJid AND c.peer=t.peer AND (c.reference=t.reference OR c.reference=t.editReference OR c.reference=t.reactionReference OR c.reference=t.readReference) LEFT JOIN encrypted_outbox o ON o.messageId=c.messageId AND o.ownerJid=t.ownerJid LEFT JOIN encrypted_room_outbox r ON r.messageId=c.messageId AND r.ownerJid=t.ownerJid WHERE t.ownerJid=:owner AND t.peer=:peer AND t.messageId=:id AND (o.messageId IS NOT NULL OR r.messageId IS NOT NULL)")
    fun pendingCount(owner: String, peer: String, id: Long): Flow<Int>

    // Latest linked control message id, doubled, plus one while the message is still queued in an outbox.
    @Query("SELECT COALESCE(MAX(c.messageId),0)*2 + CASE WHEN EXISTS(SELECT 1 FROM encrypted_outbox o WHERE o.ownerJid=:owner AND o.contactJid=:peer AND o.messageId=:id) OR EXISTS(SELECT 1 FROM encrypted_room_outbox r WHERE r.ownerJid=:owner AND r.roomJid=:peer AND r.messageId=:id) THEN 1 ELSE 0 END FROM encrypted_verified_refs t JOIN encrypted_control_refs c ON c.ownerJid=t.ownerJid AND c.peer=t.peer AND (c.reference=t.reference OR c.reference=t.editReference OR c.reference=t.reactionReference OR c.reference=t.readReference) WHERE t.ownerJid=:owner AND t.peer=:peer AND t.messageId=:id")
    fun version(owner: String, peer: String, id: Long): Flow<Long>

    /**
     * Delegates to MessageReferenceRetainer, handing it this DAO; the reaction and read variants
     * below do the same.
     */
    suspend fun retainEditingReference(owner: String, peer: String, id: Long, reference: String, edit: String) = MessageReferenceRetainer.retainEditingReference(this, owner, peer, id, reference, edit)

    suspend fun retainReactionReference(owner: String, peer: String, id: Long, reference: String, reaction: String) = MessageReferenceRetainer.retainReactionReference(this, owner, peer, id, reference, reaction)

    suspend fun retainReadReference(owner: String, peer: String, id: Long, reference: String, read: String) = MessageReferenceRetainer.retainReadReference(this, owner, peer, id, reference, read)

    /**
     * Reads only the base reference of the verified row, or null when the message has none.
     */
    @Query("SELECT reference FROM encrypted_verified_refs WHERE messageId=:id AND ownerJid=:owner AND peer=:peer LIMIT 1")
    suspend fun retained(owner: String, peer: String, id: Long): String?
}
