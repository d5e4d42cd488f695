/*
 * Message callback that hands the message to the view model's moderated delete.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage

private class DeleteMessageHandler(
    private val viewModel: ChatViewModel
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        viewModel.moderateDeleteMessage(message)
    }
}
