/*
 * Revokes admin affiliation from the given bare JID in the multi-user chat room.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityBareJid

internal class RevokeAdminAction(
    private val muc: MultiUserChat,
    private val targetJid: EntityBareJid,
) {
    operator fun invoke() {
        muc.revokeAdmin(targetJid)
    }
}
