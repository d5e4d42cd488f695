/*
 * Manages mention keywords and each account's mention history. Keywords carry no ownerJid, so
 * every account shares them. History rows are filtered by ownerJid, and trimHistory caps them at a
 * size the caller chooses.
 */
package biz.selvitia.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import biz.selvitia.app.features.settings.model.MentionKeyword
import biz.selvitia.app.features.settings.model.MentionRecord
import kotlinx.coroutines.flow.Flow

@Dao
interface MentionDao {
    // Keywords
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertKeyword(keyword: MentionKeyword)

    @Query("DELETE FROM mention_keywords WHERE id = :id")
    suspend fun deleteKeyword(id: Int)

    @Query("SELECT * FROM mention_keywords ORDER BY keyword ASC")
    fun getAllKeywords(): Flow<List<MentionKeyword>>

    @Query("SELECT keyword FROM mention_keywords")
    suspend fun getKeywordList(): List<String>

    // History
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMentionRecord(record: MentionRecord)

    /**
     * Keeps the newest limit rows for the owner, with id DESC breaking timestamp ties. For
     * example, limit 100 with 105 rows deletes the 5 oldest. A limit of 0 makes the subquery
     * empty, so all of the owner's rows are deleted.
     */
    @Query("""
        DELETE FROM mention_history
        WHERE ownerJid = :ownerJid AND id NOT IN (
            SELECT id FROM mention_history
            WHERE ownerJid = :ownerJid
            ORDER BY timestamp DESC, id DESC
            LIMIT :limit
        )
        """)
    suspend fun trimHistory(ownerJid: String, limit: Int)

    /**
     * Leaves out mentions whose message is flagged hiddenByRoomIgnore in chat_messages. The Flow
     * re-emits when either table changes.
     */
    @Query("SELECT * FROM mention_history WHERE ownerJid = :ownerJid AND messageId NOT IN (SELECT id FROM chat_messages WHERE ownerJid=:ownerJid AND hiddenByRoomIgnore=1) ORDER BY timestamp DESC")
    fun getMentionHistory(ownerJid: String): Flow<List<MentionRecord>>

    @Query("DELETE FROM mention_history WHERE ownerJid = :ownerJid")
    suspend fun clearHistory(ownerJid: String)

    @Query("DELETE FROM mention_history WHERE id = :id AND ownerJid = :ownerJid")
    suspend fun deleteMentionRecord(id: Long, ownerJid: String)
}
