/*
 * Reads and writes per-room settings for each account. get returns null when nothing is stored for
 * the room, upsert replaces on conflict, and autoJoinRooms lists only the rooms flagged for
 * automatic joining.
 */
package biz.selvitia.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import biz.selvitia.app.features.chat.model.RoomPreference

@Dao
interface RoomPreferenceDao {
    @Query("SELECT * FROM room_preferences WHERE roomJid = :roomJid AND ownerJid = :ownerJid")
    suspend fun get(roomJid: String, ownerJid: String): RoomPreference?

    @Query("SELECT * FROM room_preferences WHERE ownerJid = :ownerJid AND autoJoin = 1")
    suspend fun autoJoinRooms(ownerJid: String): List<RoomPreference>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(preference: RoomPreference)

    @Query("DELETE FROM room_preferences WHERE ownerJid = :ownerJid")
    suspend fun deleteForAccount(ownerJid: String)
}
