/*
 * Loads the participants who reacted to the bound message through the view model's reactions; it
 * must run in a coroutine.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.reactions.ReactionParticipant

internal class ReactionDetailsLoader(
    private val viewModel: ChatViewModel,
    private val item: MessageUiModel,
) {
    suspend operator fun invoke(): List<ReactionParticipant> {
        return viewModel.reactions.details(item.message)
    }
}
