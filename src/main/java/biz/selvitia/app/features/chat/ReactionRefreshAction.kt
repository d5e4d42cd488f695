/*
 * Wraps the reaction controller's refresh as a function value, so callers can request a reaction
 * reload for any message.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.reactions.MessageReactionController

internal class ReactionRefreshAction(
    private val controller: MessageReactionController,
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        controller.refresh(message)
    }
}
