/*
 * Persists flash posts and their view receipts per account, keyed by ownerJid, and uses expiresAt
 * to decide what is still live. Display and count queries drop expired rows and rows in the
 * 'deleting' state. getPending and getPendingDeletions return the account's own posts still
 * waiting to be sent or removed, oldest first. The expiry deletes take no ownerJid, so they sweep
 * every account at once.
 */
package biz.selvitia.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import biz.selvitia.app.features.flashes.model.FlashPost
import biz.selvitia.app.features.flashes.model.FlashViewReceipt
import kotlinx.coroutines.flow.Flow

@Dao
interface FlashPostDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(post: FlashPost)

    /**
     * Unlike observeActive, this keeps rows in the 'deleting' state and has no row limit.
     */
    @Query("SELECT * FROM flash_posts WHERE ownerJid = :ownerJid AND expiresAt > :now ORDER BY createdAt DESC")
    suspend fun getActiveSnapshot(ownerJid: String, now: Long): List<FlashPost>

    /**
     * The value of now is fixed when the Flow is created. Posts that expire later therefore stay
     * in its emissions until the caller subscribes again with a newer now.
     */
    @Query("SELECT * FROM flash_posts WHERE ownerJid = :ownerJid AND expiresAt > :now AND deliveryState != 'deleting' ORDER BY createdAt DESC LIMIT :limit")
    fun observeActive(ownerJid: String, now: Long, limit: Int = 500): Flow<List<FlashPost>>

    /**
     * COLLATE NOCASE applies to the authorJid comparison, so differences in letter case do not
     * change the count.
     */
    @Query("SELECT COUNT(*) FROM flash_posts WHERE ownerJid = :ownerJid AND authorJid = :authorJid COLLATE NOCASE AND expiresAt > :now AND deliveryState != 'deleting'")
    suspend fun countActiveByAuthor(ownerJid: String, authorJid: String, now: Long): Int

    /**
     * Retry queue: own posts in the sending, uploading or failed state that have not expired yet.
     */
    @Query("SELECT * FROM flash_posts WHERE ownerJid = :ownerJid AND isMine = 1 AND deliveryState IN ('sending', 'uploading', 'failed') AND expiresAt > :now ORDER BY createdAt ASC")
    suspend fun getPending(ownerJid: String, now: Long): List<FlashPost>

    @Query("SELECT * FROM flash_posts WHERE ownerJid = :ownerJid AND isMine = 1 AND deliveryState = 'deleting' ORDER BY createdAt ASC")
    suspend fun getPendingDeletions(ownerJid: String): List<FlashPost>

    @Query("SELECT * FROM flash_posts WHERE id = :id AND ownerJid = :ownerJid LIMIT 1")
    suspend fun get(id: String, ownerJid: String): FlashPost?

    @Query("UPDATE flash_posts SET seenAt = :seenAt WHERE id = :id AND ownerJid = :ownerJid")
    suspend fun markSeen(id: String, ownerJid: String, seenAt: Long)

    /**
     * Uses the same expiresAt <= now test as deleteExpired, the exact complement of the active
     * queries' expiresAt > now. This lets a caller read rows before they are removed.
     */
    @Query("SELECT * FROM flash_posts WHERE expiresAt <= :now")
    suspend fun getExpired(now: Long): List<FlashPost>

    @Query("DELETE FROM flash_posts WHERE expiresAt <= :now")
    suspend fun deleteExpired(now: Long): Int

    @Query("DELETE FROM flash_posts WHERE id = :id AND ownerJid = :ownerJid")
    suspend fun delete(id: String, ownerJid: String): Int

    @Query("DELETE FROM flash_posts WHERE ownerJid = :ownerJid")
    suspend fun deleteAllForOwner(ownerJid: String)

    /**
     * IGNORE keeps an existing receipt on conflict, and the returned row id is -1 when nothing was
     * inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertViewReceipt(receipt: FlashViewReceipt): Long

    @Query("SELECT * FROM flash_view_receipts WHERE ownerJid = :ownerJid AND flashId = :flashId AND deliveryState = 'received' ORDER BY viewedAt DESC")
    fun observeViewReceipts(ownerJid: String, flashId: String): Flow<List<FlashViewReceipt>>

    @Query("SELECT * FROM flash_view_receipts WHERE ownerJid = :ownerJid AND deliveryState = 'pending' AND expiresAt > :now ORDER BY viewedAt ASC")
    suspend fun getPendingViewReceipts(ownerJid: String, now: Long): List<FlashViewReceipt>

    @Query("UPDATE flash_view_receipts SET deliveryState = :state WHERE ownerJid = :ownerJid AND flashId = :flashId AND viewerJid = :viewerJid")
    suspend fun updateViewReceiptState(ownerJid: String, flashId: String, viewerJid: String, state: String)

    @Query("DELETE FROM flash_view_receipts WHERE ownerJid = :ownerJid AND flashId = :flashId")
    suspend fun deleteViewReceipts(ownerJid: String, flashId: String)

    @Query("DELETE FROM flash_view_receipts WHERE expiresAt <= :now")
    suspend fun deleteExpiredViewReceipts(now: Long)

    @Query("DELETE FROM flash_view_receipts WHERE ownerJid = :ownerJid")
    suspend fun deleteAllViewReceiptsForOwner(ownerJid: String)
}
