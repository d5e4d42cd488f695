/*
 * Wraps granting admin to one fixed JID in one room as a suspend action.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.Jid

private class GrantAdminAction(
    private val muc: MultiUserChat,
    private val targetJid: Jid,
) : suspend () -> Unit {
    override suspend fun invoke() {
        muc.grantAdmin(targetJid)
    }
}
