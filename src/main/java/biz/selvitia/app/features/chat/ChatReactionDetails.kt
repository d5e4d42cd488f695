package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.reactions.ReactionParticipant

/**
 * Loads the full reaction detail list for a message.
 */
private suspend fun loadReactionDetails(
    viewModel: ChatViewModel,
    item: MessageUiModel
): List<ReactionParticipant> = viewModel.reactions.details(item.message)
