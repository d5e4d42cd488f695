/*
 * Maintains each account's saved rooms. Inserts replace on conflict, and deletes remove one room
 * or all of them. getSavedRoomsFlow emits the list newest-saved first and re-emits whenever
 * saved_rooms changes.
 */
package biz.selvitia.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import biz.selvitia.app.features.chat.model.SavedRoom
import kotlinx.coroutines.flow.Flow

@Dao
interface SavedRoomDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSavedRoom(room: SavedRoom)

    @Query("DELETE FROM saved_rooms WHERE roomJid = :roomJid AND ownerJid = :ownerJid")
    suspend fun deleteSavedRoom(roomJid: String, ownerJid: String)

    @Query("SELECT * FROM saved_rooms WHERE ownerJid = :ownerJid ORDER BY savedAt DESC")
    fun getSavedRoomsFlow(ownerJid: String): Flow<List<SavedRoom>>

    @Query("DELETE FROM saved_rooms WHERE ownerJid = :ownerJid")
    suspend fun deleteAllSavedRooms(ownerJid: String)
}
