package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import biz.selvitia.app.data.local.dao.SavedRoomDao
import biz.selvitia.app.features.chat.model.SavedRoom
import biz.selvitia.app.util.toUsername

/**
 * Handles MUC (Multi-User Chat) room management.
 */
class XmppMucHandler(
    private val savedRoomDao: SavedRoomDao,
    // Dependency: returns the authenticated user's JID, or null when not signed in
    val getAuthenticatedUserJid: () -> String?,
    // Dependency: normalize room JID string into a consistent form
    val normalizeRoomJid: (String) -> String,
) : XmppBaseHandler() {

    /** Saves a room (bookmark) to local storage */
    suspend fun saveRoom(roomJid: String, roomName: String?) {
        val normalizedRoomJid = normalizeRoomJid(roomJid).trim()
        // An empty JID after normalizing is silently skipped.
        if (normalizedRoomJid.isBlank()) return

        // Rooms are stored per user, so nothing is saved when signed out.
        val currentUserId = getAuthenticatedUserJid() ?: return
        try {
            // A null or blank name falls back to the JID's username form.
            val roomNameToSave = roomName?.takeIf { it.isNotBlank() } ?: normalizedRoomJid.toUsername()
            val room = SavedRoom(
                roomJid = normalizedRoomJid,
                userJid = currentUserId,
                roomName = roomNameToSave
            )
            savedRoomDao.insertSavedRoom(room)
        } catch (e: Throwable) {
            // Failures are only logged, so the caller cannot tell the room was not saved.
            Log.e("XmppMucHandler", "Failed to save room: $normalizedRoomJid", e)
        }
    }

}
