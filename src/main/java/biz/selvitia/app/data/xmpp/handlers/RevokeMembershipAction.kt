/*
 * Revokes member affiliation from the given JID in the multi-user chat room.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.Jid

internal class RevokeMembershipAction(
    private val muc: MultiUserChat,
    private val targetJid: Jid,
) {
    operator fun invoke() {
        muc.revokeMembership(targetJid)
    }
}
