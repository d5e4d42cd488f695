/*
 * Removes the admin affiliation from the given bare JID in the room, via Smack.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityBareJid

private fun revokeAdmin(muc: MultiUserChat, targetJid: EntityBareJid) {
        muc.revokeAdmin(targetJid)
    }
