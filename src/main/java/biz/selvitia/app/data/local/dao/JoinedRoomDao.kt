/*
 * Keeps each account's joined_rooms rows, scoped by ownerJid. Rooms are added with
 * replace-on-conflict, removed one at a time or all at once, and read as a one-shot list rather
 * than a Flow.
 */
package biz.selvitia.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import biz.selvitia.app.features.chat.model.JoinedRoom

@Dao
interface JoinedRoomDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRoom(room: JoinedRoom)

    @Query("DELETE FROM joined_rooms WHERE roomJid = :roomJid AND ownerJid = :ownerJid")
    suspend fun deleteRoom(roomJid: String, ownerJid: String)

    @Query("SELECT * FROM joined_rooms WHERE ownerJid = :ownerJid")
    suspend fun getAllJoinedRooms(ownerJid: String): List<JoinedRoom>

    @Query("DELETE FROM joined_rooms WHERE ownerJid = :ownerJid")
    suspend fun deleteAllRooms(ownerJid: String)
}
