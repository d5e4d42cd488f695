/*
 * Exposes the view model's moderated deletion of a message as a function value that takes the
 * message.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage

internal class ModerateDeleteAction(
    private val viewModel: ChatViewModel,
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        viewModel.moderateDeleteMessage(message)
    }
}
