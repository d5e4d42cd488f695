/*
 * Collects chat message lists and hands each one to the view model's reactions visible handler.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage

import kotlinx.coroutines.flow.FlowCollector

private class ReactionsCollector(
    private val viewModel: ChatViewModel,
) : FlowCollector<List<ChatMessage>> {
    override suspend fun emit(value: List<ChatMessage>) {
        viewModel.reactions.visible(value)
    }
}
