/*
 * Room DAO that keeps the highest-ranked reaction for each message and actor, and lists the stored
 * reactions for one message.
 */
package biz.selvitia.app.features.security.messages

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class VerifiedEncryptedReactionDao {
    /**
     * The transaction keeps the read and write atomic; a new reaction is stored only when none
     * exists for this owner, peer, message and actor, or when it ranks strictly higher.
     */
    @Transaction open suspend fun retain(head: VerifiedEncryptedReaction) { val previous = read(head.ownerJid, head.peer, head.originalId, head.actor); if (previous == null || compare(head, previous) > 0) write(head) }
    @Query("SELECT * FROM encrypted_verified_reactions WHERE originalId=:id AND ownerJid=:owner AND peer=:peer AND actor=:actor LIMIT 1")
    abstract suspend fun read(owner: String, peer: String, id: Long, actor: String): VerifiedEncryptedReaction?
    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract suspend fun write(head: VerifiedEncryptedReaction)
    /**
     * The room argument binds to the peer column; at most 256 rows come back, sorted by actor, and
     * any later actors are left out.
     */
    @Query("SELECT * FROM encrypted_verified_reactions WHERE originalId=:id AND ownerJid=:owner AND peer=:room ORDER BY actor LIMIT 256")
    abstract suspend fun roomHeads(owner: String, room: String, id: Long): List<VerifiedEncryptedReaction>

    companion object {
        // Compares epoch, sequence and eventId through EncryptedEventOrder, the same rule the edit
        // DAO uses.
        fun compare(a: VerifiedEncryptedReaction, b: VerifiedEncryptedReaction) = EncryptedEventOrder(a.epoch, a.sequence, a.eventId).compareTo(EncryptedEventOrder(b.epoch, b.sequence, b.eventId))
    }
}
