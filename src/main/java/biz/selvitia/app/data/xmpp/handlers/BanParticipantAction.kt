package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.R

import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.Jid

/**
 * Bans [targetJid] from [muc], falling back to the default moderation reason
 * when no [reason] is given.
 */
internal fun banParticipantAction(
    handler: XmppMucHandler,
    muc: MultiUserChat,
    targetJid: Jid,
    reason: String?,
) {
    // A null reason becomes the localized moderation reason, so every ban carries text.
    muc.banUser(
        targetJid,
        reason ?: handler.context.getString(R.string.moderation_reason),
    )
}
