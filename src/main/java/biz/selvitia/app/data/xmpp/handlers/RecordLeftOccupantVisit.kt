/*
 * Records an occupant leaving a room by passing the nickname and full JID to recordVisitLeave,
 * along with a JID read from the room's occupant list, or from participantBareJidCache when that
 * lookup throws or yields null.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityFullJid

private fun XmppMucHandler.recordLeftOccupantVisit(muc: MultiUserChat, p: EntityFullJid, normalizedRoomJid: String) {
        var occupantBareJid: String? = null
        try {
            val occupant = muc.getOccupant(p)
            occupantBareJid = occupant?.jid?.toString()
        } catch (e: Throwable) {
            // Ignore - occupant may not exist
        }
        val finalBareJid = occupantBareJid ?: participantBareJidCache[p.toString()]
        recordVisitLeave(normalizedRoomJid, p.resourceOrEmpty.toString(), finalBareJid, p.toString(), null)
    }
