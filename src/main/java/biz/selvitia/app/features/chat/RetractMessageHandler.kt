package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage

/** Retracts one of the user's own messages. */
internal class RetractMessageHandler(
    private val viewModel: ChatViewModel
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        // Forwards the message unchanged to retractOwnMessage.
        viewModel.retractOwnMessage(message)
    }
}
