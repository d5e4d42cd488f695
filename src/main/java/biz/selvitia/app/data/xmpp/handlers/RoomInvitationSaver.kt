/*
 * Records a room invitation for the signed-in account, then raises a group notification for it.
 * Nothing happens when no user is authenticated.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.R
import biz.selvitia.app.data.local.dao.RoomInvitationDao
import biz.selvitia.app.features.chat.model.RoomInvitation
import biz.selvitia.app.service.notification.MessageNotification
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityJid

internal suspend fun XmppMucHandler.saveRoomInvitation(
    room: MultiUserChat,
    inviter: EntityJid?,
    reason: String?,
    password: String?
) {
    val ownerJid = getAuthenticatedUserJid() ?: return
    // Sanitizing and then normalizing gives the stored invitation and the notification the same
    // room key.
    val roomJid = normalizeRoomJid(sanitizeInvitedRoomJid(room.toString()))
    roomInvitationDao.insertInvitation(
        RoomInvitation(
            ownerJid = ownerJid,
            roomJid = roomJid,
            inviterJid = inviter?.asBareJid()?.toString(),
            reason = reason,
            password = password,
            timestamp = System.currentTimeMillis()
        )
    )
    maybeNotify(
        MessageNotification(
            conversationJid = roomJid,
            body = reason ?: getContext().getString(R.string.room_invitation_title),
            isGroupChat = true,
            ownerJid = ownerJid,
        )
    )
}
