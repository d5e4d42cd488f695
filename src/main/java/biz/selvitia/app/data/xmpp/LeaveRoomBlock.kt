/*
 * Drops the room from session tracking and auto-join, then leaves it through the MUC handler.
 */
package biz.selvitia.app.data.xmpp

/** Block run by [XmppManager.leaveRoom]. */
internal suspend fun XmppManager.leaveRoomBlock(roomJid: String): Boolean {
    sessionRoomJids.remove(normalizeRoomJid(roomJid))
    setRoomAutoJoinLocked(roomJid, false)
    return mucHandler.leaveRoom(roomJid)
}
