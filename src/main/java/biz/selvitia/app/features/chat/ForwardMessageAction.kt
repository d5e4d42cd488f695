/*
 * Starts forwarding a chat message by passing it to the view model's beginForwarding, exposed as a
 * function value.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage

internal class ForwardMessageAction(
    private val viewModel: ChatViewModel,
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        viewModel.beginForwarding(message)
    }
}
