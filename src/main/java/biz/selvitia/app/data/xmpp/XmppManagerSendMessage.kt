/*
 * Sends a one-to-one text message as the current account. It uses the encrypted path when the
 * encrypted chat queues an envelope, and the plain chat handler otherwise.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.features.chat.model.ChatMessage

internal suspend fun XmppManager.sendMessageBody(
    to: String,
    expectedOwner: String?,
    body: String,
    reply: ChatMessage?,
    onPersisted: suspend () -> Unit,
) {
    val mediaNotMessage = PlatformConversation.isPlatformNotice(to)
    // Platform notice conversations are rejected with an exception.
    check(!mediaNotMessage)
    val owner = currentAccountJid()
    requireNotNull(owner)
    // A null expectedOwner skips this check. Any other account mismatch throws.
    check(expectedOwner == null || expectedOwner == owner)
    val recipient = normalizeConversationId(to, isGroup = false)
    val envelope = encryptedChat.enqueueIfProtected(owner, recipient, body, reply)
    if (envelope == null) {
        chatHandler.sendMessage(
            toJid = recipient,
            body = body,
            replyTo = reply,
            expectedOwnerJid = owner,
            onPersisted = onPersisted,
        )
    } else {
        // On the encrypted path the persistence callback fires before dispatch. On the plain path
        // the handler receives the callback instead.
        onPersisted()
        dispatchEncrypted(owner, envelope)
    }
}
