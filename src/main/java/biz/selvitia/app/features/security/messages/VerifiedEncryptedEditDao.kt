/*
 * Room DAO that keeps, for each original message, only the edit that ranks highest by epoch,
 * sequence and eventId.
 */
package biz.selvitia.app.features.security.messages

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class VerifiedEncryptedEditDao {
    /**
     * Running read and write in one transaction keeps the check atomic; a tie with the stored edit
     * writes nothing.
     */
    @Transaction open suspend fun retain(edit: VerifiedEncryptedEdit) { val previous = read(edit.ownerJid, edit.peer, edit.originalId); if (previous == null || compare(edit, previous) > 0) write(edit) }
    /**
     * The lookup also filters by owner and peer, so a row under another owner returns null and
     * retain then overwrites it through REPLACE.
     */
    @Query("SELECT * FROM encrypted_verified_edits WHERE originalId=:id AND ownerJid=:owner AND peer=:peer LIMIT 1")
    abstract suspend fun read(owner: String, peer: String, id: Long): VerifiedEncryptedEdit?
    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract suspend fun write(edit: VerifiedEncryptedEdit)

    companion object {
        // Ranks edits only by the EncryptedEventOrder built from their three ordering fields; ids
        // and owner are ignored.
        fun compare(a: VerifiedEncryptedEdit, b: VerifiedEncryptedEdit) = EncryptedEventOrder(a.epoch, a.sequence, a.eventId).compareTo(EncryptedEventOrder(b.epoch, b.sequence, b.eventId))
    }
}
