/*
 * Removes the owner affiliation from the given JID, via Smack's MultiUserChat.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.Jid

private fun revokeOwnership(muc: MultiUserChat, targetJid: Jid) {
        muc.revokeOwnership(targetJid)
    }
