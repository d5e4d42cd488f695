/*
 * Stores a view-once message the user sent as a local chat row, linked to the message it replies
 * to when that message is found.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.xmpp.MessageReplyExtension
import biz.selvitia.app.features.chat.model.ChatMessage

internal suspend fun XmppManager.recordViewOnceMessage(accountJid: String, contactJid: String, body: String, replyRef: String, stanzaId: String) {
    val replyTargetId = MessageReplyExtension.parseTargetId(replyRef)
    // The reply target counts only if it is a one-to-one message with this contact; otherwise the
    // reply fields stay null.
    val existingReply = replyTargetId?.let { replyId ->
        chatMessageDao.getMessageByStanzaId(replyId, accountJid)
            ?.takeIf { candidate -> candidate.contactJid == contactJid && !candidate.isGroupChat }
    }
    // An existing row with this stanza id makes the call a no-op.
    if (chatMessageDao.getMessageByStanzaId(stanzaId, accountJid) != null) return
    // Only the bare part is lowercased and any resource is kept, so Bob@host/Phone becomes
    // bob@host/Phone.
    chatMessageDao.insertMessage(
        ChatMessage(
            ownerJid = accountJid,
            contactJid = contactJid.substringBefore('/').lowercase() + (contactJid.substringAfter('/', "").takeIf { it.isNotEmpty() }?.let { "/$it" } ?: ""),
            body = body,
            timestamp = System.currentTimeMillis(),
            isSentByMe = true,
            stanzaId = stanzaId,
            rawXml = replyRef,
            replyToId = existingReply?.id,
            replyToNickname = existingReply?.senderNickname,
            replyToBody = existingReply?.body
        )
    )
}
