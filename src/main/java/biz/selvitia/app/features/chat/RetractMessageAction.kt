/*
 * Forwards the invoked message straight to viewModel.retractOwnMessage and does no checks of its
 * own.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage

private class RetractMessageAction(
    private val viewModel: ChatViewModel
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) = viewModel.retractOwnMessage(message)
}
