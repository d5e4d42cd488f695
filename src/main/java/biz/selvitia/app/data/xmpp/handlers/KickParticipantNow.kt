/*
 * Kicks the given nickname from the room via Smack, falling back to the app's localized moderation
 * reason when none is given.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.parts.Resourcepart

private fun XmppMucHandler.kickParticipantNow(muc: MultiUserChat, nick: Resourcepart, reason: String?) {
        val reasonToUse = reason ?: context.getString(biz.selvitia.app.R.string.moderation_reason)
        muc.kickParticipant(nick, reasonToUse)
    }
