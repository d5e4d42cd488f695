/*
 * Stores and reads roster contacts. Every query is scoped by ownerJid, so several accounts can
 * share the contacts table. insertContact and updateContact work on whole entities instead.
 * getAllContacts returns a Flow for live display, while getContact and getContactsSnapshot read
 * once inside a coroutine.
 */
package biz.selvitia.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.Flow

@Dao
interface ContactDao {
    /**
     * REPLACE overwrites any row with the same primary key, so re-inserting a contact refreshes it
     * rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertContact(contact: Contact)

    @Update
    suspend fun updateContact(contact: Contact)

    @Query("DELETE FROM contacts WHERE jidString = :jid AND ownerJid = :ownerJid")
    suspend fun deleteContact(jid: String, ownerJid: String)

    @Query("DELETE FROM contacts WHERE ownerJid = :ownerJid")
    suspend fun deleteAllContacts(ownerJid: String)
    
    /**
     * Favorites come first, then rows by ascending relationshipState, then by display name
     * ignoring case. An empty name falls back to nickname, then to jidString, so name '' with
     * nickname 'Bo' sorts as 'Bo'.
     */
    @Query("""
        SELECT * FROM contacts
        WHERE ownerJid = :ownerJid
        ORDER BY isFavorite DESC, relationshipState ASC, COALESCE(NULLIF(name, ''), NULLIF(nickname, ''), jidString) COLLATE NOCASE ASC
        """)
    fun getAllContacts(ownerJid: String): Flow<List<Contact>>
    
    @Query("SELECT * FROM contacts WHERE jidString = :jid AND ownerJid = :ownerJid LIMIT 1")
    suspend fun getContact(jid: String, ownerJid: String): Contact?

    @Query("SELECT * FROM contacts WHERE ownerJid = :ownerJid")
    suspend fun getContactsSnapshot(ownerJid: String): List<Contact>

    @Query("UPDATE contacts SET isFavorite = :isFavorite WHERE jidString = :jid AND ownerJid = :ownerJid")
    suspend fun setFavorite(jid: String, ownerJid: String, isFavorite: Boolean)

    @Query("UPDATE contacts SET lastSeen = :lastSeen WHERE jidString = :jid AND ownerJid = :ownerJid")
    suspend fun updateLastSeen(jid: String, ownerJid: String, lastSeen: Long)
}
