package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.data.xmpp.PresencePolicy

import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.xdata.form.FillableForm
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.parts.Resourcepart

/**
 * Creates [muc] with [nickname], submits its configuration and joins it.
 * On failure the room is left again unless it was joined before.
 */
internal suspend fun createRoomAction(
    handler: XmppMucHandler,
    muc: MultiUserChat,
    nickname: String,
    normalized: String,
    wasJoined: Boolean,
    jid: EntityBareJid,
): String {
    try {
        muc.create(Resourcepart.from(nickname))
        // Accept the room's default configuration.
        muc.sendConfigurationForm(FillableForm(muc.configurationForm?.dataForm))
        // Apply the user's saved presence status in the new room.
        val status = PresencePolicy.saved(handler.getCurrentSettings())
        muc.changeAvailabilityStatus(status.status, status.mode)
        // Any JID other than the normalized one counts as a failed creation and triggers cleanup.
        val finalJid = handler.joinRoom(normalized, nickname)
        if (finalJid != normalized) {
            throw IllegalStateException("Room creation did not complete its join")
        }
        return normalized
    } catch (e: Exception) {
        // Cleanup applies only to a room this call joined; an earlier membership is kept.
        if (!wasJoined && muc.isJoined) {
            // A failed leave is reported separately so the original error is still thrown.
            runCatching { muc.leave() }
                .onFailure { handler.reportError("createRoomCleanup:$normalized", it) }
            // Removes the entry only while it still maps to this muc instance.
            handler.joinedRooms.remove(jid, muc)
            handler.emitJoinedRoomsSnapshot()
        }
        handler.reportError("createRoom:$normalized", e)
        throw e
    }
}
