package biz.selvitia.app.data.xmpp

import biz.selvitia.app.data.local.dao.ContactDao
import biz.selvitia.app.data.local.dao.FlashPostDao
import biz.selvitia.app.data.local.dao.JoinedRoomDao
import biz.selvitia.app.data.local.dao.MentionDao
import biz.selvitia.app.data.local.dao.RoomInvitationDao
import biz.selvitia.app.data.local.dao.RoomPreferenceDao
import biz.selvitia.app.data.local.dao.SavedRoomDao
import biz.selvitia.app.features.chat.model.JoinedRoom

// The account's stored data as the session code reaches it, and the account-level operations
// that are not part of one conversation.

internal val XmppManager.contactDao: ContactDao get() = database.contactDao()
internal val XmppManager.joinedRoomDao: JoinedRoomDao get() = database.joinedRoomDao()
internal val XmppManager.savedRoomDao: SavedRoomDao get() = database.savedRoomDao()
internal val XmppManager.roomInvitationDao: RoomInvitationDao get() = database.roomInvitationDao()
internal val XmppManager.mentionDao: MentionDao get() = database.mentionDao()
internal val XmppManager.flashPostDao: FlashPostDao get() = database.flashPostDao()
internal val XmppManager.roomPreferenceDao: RoomPreferenceDao get() = database.roomPreferenceDao()

/** Removes the deleted account's messages, attachments and key files here. */
internal suspend fun XmppManager.deleteCurrentAccountCleanup(owner: String) = DeleteAccountCleanup(this, owner)()

/** The admin screen's password change: [jid] is the account the change was started for. */
internal suspend fun XmppManager.changePasswordImpl(newPassword: String, currentPassword: String, jid: String?): XmppManager.PasswordChangeResult =
    changeCurrentAccountPassword(currentPassword, newPassword, jid)

/** Reads the archives of the account's joined rooms before the account archive is restored. */
internal suspend fun XmppManager.restoreArchivePages(owner: String) {
    val rooms = joinedRoomDao.getAllJoinedRooms(owner).map(JoinedRoom::roomJid)
    for (room in rooms) {
        if (currentAccountJid() != owner) return
        chatHandler.synchronizeRoomArchive(room)?.await()
    }
}
