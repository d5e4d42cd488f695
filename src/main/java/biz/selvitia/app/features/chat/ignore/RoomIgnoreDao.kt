/*
 * Room queries for ignored members and for their per-room revision row, always filtered by owner.
 */
package biz.selvitia.app.features.chat.ignore

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface RoomIgnoreDao {
    /**
     * Emits the owner's ignored members across every room and re-emits when that table changes.
     */
    @Query("SELECT * FROM room_ignored_member WHERE owner=:owner")
    fun observe(owner: String): Flow<List<RoomIgnoredMember>>
    @Query("SELECT * FROM room_ignored_member WHERE owner=:owner AND room=:room")
    suspend fun members(owner: String, room: String): List<RoomIgnoredMember>
    /**
     * Returns null when no revision row exists yet for this owner and room.
     */
    @Query("SELECT * FROM room_ignore_cache WHERE owner=:owner AND room=:room")
    suspend fun get(owner: String, room: String): RoomIgnoreCache?
    @Query("DELETE FROM room_ignored_member WHERE owner=:owner AND room=:room")
    suspend fun clear(owner: String, room: String)
    /**
     * REPLACE overwrites rows whose keys already exist instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveMembers(members: List<RoomIgnoredMember>)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(cache: RoomIgnoreCache)
}
