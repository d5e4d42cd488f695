/*
 * Suspends while the XMPP manager retries sending an outgoing chat message, passing it only the
 * message id.
 */
package biz.selvitia.app.features.security.ui

import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage

internal suspend fun retryOutgoingMessageEffect(
    xmppManager: XmppManager,
    message: ChatMessage,
) {
    xmppManager.retryOutgoingMessage(message.id)
}
