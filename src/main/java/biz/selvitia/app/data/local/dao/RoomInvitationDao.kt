/*
 * Tracks room invitations per account as they move from arrival through status changes. Statuses
 * are RoomInvitationStatus values, but the SQL compares them with the text 'PENDING'. The stored
 * form of the pending status must therefore be exactly that string.
 */
package biz.selvitia.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import biz.selvitia.app.features.chat.model.RoomInvitation
import biz.selvitia.app.features.chat.model.RoomInvitationStatus
import kotlinx.coroutines.flow.Flow

@Dao
interface RoomInvitationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertInvitation(invitation: RoomInvitation): Long

    @Query("UPDATE room_invitations SET status = :status WHERE id = :id AND ownerJid = :ownerJid")
    suspend fun updateStatus(id: Long, ownerJid: String, status: RoomInvitationStatus)

    /**
     * Resolves every pending invitation to the same room in one statement and leaves invitations
     * already resolved untouched.
     */
    @Query("UPDATE room_invitations SET status = :status WHERE roomJid = :roomJid AND ownerJid = :ownerJid AND status = 'PENDING'")
    suspend fun updatePendingRoomStatus(roomJid: String, ownerJid: String, status: RoomInvitationStatus)

    @Query("SELECT * FROM room_invitations WHERE ownerJid = :ownerJid ORDER BY timestamp DESC")
    fun getInvitations(ownerJid: String): Flow<List<RoomInvitation>>

    /**
     * Clears every non-pending invitation of the account, keeping only the pending ones.
     */
    @Query("DELETE FROM room_invitations WHERE ownerJid = :ownerJid AND status != 'PENDING'")
    suspend fun deleteResolved(ownerJid: String)

    @Query("DELETE FROM room_invitations WHERE ownerJid = :ownerJid")
    suspend fun deleteAll(ownerJid: String)
}
