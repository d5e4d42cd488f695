/*
 * Kicks the given nickname from the multi-user chat room, using the app's moderation reason string
 * when no reason is passed.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.R
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.parts.Resourcepart

internal class KickParticipantAction(
    private val muc: MultiUserChat,
    private val nick: Resourcepart,
    private val reason: String?,
    private val handler: XmppMucHandler,
) {
    operator fun invoke() {
        muc.kickParticipant(nick, reason ?: handler.context.getString(R.string.moderation_reason))
    }
}
