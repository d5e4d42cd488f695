/*
 * Passes the visible messages and the highlighted message id to the XMPP manager, which prepares
 * encrypted messages for display; nothing is returned.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.data.xmpp.prepareVisibleEncryptedMessages
import biz.selvitia.app.features.chat.model.ChatMessage

private class ChatViewModelPrepareVisibleLambda(
    private val model: ChatViewModel,
) : suspend (List<ChatMessage>, Int) -> Unit {
    override suspend operator fun invoke(
        messages: List<ChatMessage>,
        highlightedMessageId: Int,
    ) {
        model.xmppManager.prepareVisibleEncryptedMessages(messages, highlightedMessageId)
    }
}
