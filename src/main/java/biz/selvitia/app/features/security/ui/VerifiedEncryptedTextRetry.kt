/*
 * Asks the manager to resend an outgoing message, identified only by its id.
 */
package biz.selvitia.app.features.security.ui

import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage

internal suspend fun verifiedEncryptedTextRetry(
    manager: XmppManager,
    message: ChatMessage,
) {
    manager.retryOutgoingMessage(message.id)
}
