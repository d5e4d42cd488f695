/*
 * Revokes the given JID's membership affiliation in the room, via Smack.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.Jid

private fun revokeMembership(muc: MultiUserChat, targetJid: Jid) {
        muc.revokeMembership(targetJid)
    }
