/*
 * Forwards each emitted message list to the view model's reaction handler as the currently visible
 * messages.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.flow.FlowCollector

internal class ReactionVisibilityCollector(
    private val viewModel: ChatViewModel
) : FlowCollector<List<ChatMessage>> {
    override suspend fun emit(value: List<ChatMessage>) {
        viewModel.reactions.visible(value)
    }
}
