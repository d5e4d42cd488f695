/*
 * Records an occupant leaving a room, taking their real JID from the room's occupant data or else
 * from the handler's cache keyed by full JID.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityFullJid

internal class VisitLeaveRecorder(
    private val handler: XmppMucHandler,
    private val jid: EntityFullJid,
    private val normalizedRoomJid: String,
    private val chat: MultiUserChat,
) {
    operator fun invoke() {
        // A lookup that throws and a null JID both fall back to the cache.
        val occupantJid = runCatching { chat.getOccupant(jid).jid?.toString() }.getOrNull()
        val fallbackJid = occupantJid ?: handler.participantBareJidCache[jid.toString()]
        handler.recordVisitLeave(
            roomJid = normalizedRoomJid,
            nickname = jid.resourceOrEmpty.toString(),
            bareJid = fallbackJid,
            fullJid = jid.toString(),
            reason = null,
        )
    }
}
