/*
 * Records an occupant as a visit join, caching its real JID by full JID when the room reveals it.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityFullJid

internal fun XmppMucHandler.recordJoinedOccupant(
    muc: MultiUserChat,
    occupantJid: EntityFullJid,
    normalizedRoomJid: String
) {
    // A failed lookup yields null, so the visit is still recorded without a real JID.
    val realBareJid = runCatching {
        muc.getOccupant(occupantJid).jid?.toString()
    }.getOrNull()
    if (!realBareJid.isNullOrBlank()) {
        participantBareJidCache[occupantJid.toString()] = realBareJid
    }
    recordVisitJoin(
        roomJid = normalizedRoomJid,
        nickname = occupantJid.resourceOrEmpty.toString(),
        bareJid = realBareJid,
        fullJid = occupantJid.toString()
    )
}
