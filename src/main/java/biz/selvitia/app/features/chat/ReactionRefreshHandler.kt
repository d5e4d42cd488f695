/*
 * Adapts a message callback to refresh that message's reactions through the given controller.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.reactions.MessageReactionController

private class ReactionRefreshHandler(
    private val controller: MessageReactionController
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        controller.refresh(message)
    }
}
