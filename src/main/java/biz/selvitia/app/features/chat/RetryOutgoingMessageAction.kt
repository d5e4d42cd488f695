/*
 * Wraps retryOutgoingMessage as a callback that takes the ChatMessage to retry.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage

private class RetryOutgoingMessageAction(
    private val viewModel: ChatViewModel
) : (ChatMessage) -> Unit {
    override fun `invoke`(message: ChatMessage) {
        viewModel.retryOutgoingMessage(message)
    }
}
