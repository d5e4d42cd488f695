/*
 * Wraps the view model so a message callback starts forwarding that message.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage

private class BeginForwardingHandler(
    private val viewModel: ChatViewModel
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        viewModel.beginForwarding(message)
    }
}
