/*
 * Room DAO for the reaction cache rows of one owner and contact pair, filtered by a list of
 * message ids. merge passes this DAO and the rows to MessageReactionMerger inside one Room
 * transaction.
 */
package biz.selvitia.app.features.chat.reactions

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageReactionDao {
    @Query(
        "SELECT * FROM message_reaction_cache WHERE ownerJid=:owner AND contactJid=:peer " +
            "AND messageId IN (:ids)"
    )
    suspend fun existing(owner: String, peer: String, ids: List<Long>): List<MessageReactionCache>

    /**
     * REPLACE overwrites any row with the same owner, contact and message id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(rows: List<MessageReactionCache>)

    @Transaction
    suspend fun merge(rows: List<MessageReactionCache>) {
        MessageReactionMerger.merge(this, rows)
    }

    /**
     * COALESCE makes an empty table return 0 instead of null.
     */
    @Query("SELECT COALESCE(MAX(observation),0) FROM message_reaction_cache")
    suspend fun maxObservation(): Long

    @Query(
        "SELECT * FROM message_reaction_cache WHERE ownerJid=:owner AND contactJid=:peer " +
            "AND messageId IN (:ids)"
    )
    /**
     * Same filter as existing, but Room re-emits the list whenever the table changes.
     */
    fun observe(owner: String, peer: String, ids: List<Long>): Flow<List<MessageReactionCache>>
}
