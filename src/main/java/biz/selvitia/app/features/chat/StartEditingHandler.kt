/*
 * Forwards a message to the view model's startEditing wherever a (ChatMessage) -> Unit callback is
 * expected.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage

/** Starts editing the given message. */
internal class StartEditingHandler(
    private val viewModel: ChatViewModel
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        viewModel.startEditing(message)
    }
}
