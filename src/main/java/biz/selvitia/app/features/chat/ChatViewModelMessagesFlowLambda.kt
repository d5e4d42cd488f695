/*
 * Emits chat history into the collector: the message context around the given id when one is
 * present, and otherwise recent messages, with 300 passed as the limit.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private class ChatViewModelMessagesFlowLambda(
    private val id: Long?,
    private val model: ChatViewModel,
) : suspend FlowCollector<List<ChatMessage>>.() -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<List<ChatMessage>>) {
        val targetedHistory = id?.let {
            model.xmppManager.getMessageContext(
                model.contactJid,
                model.isGroupChat,
                it,
                model.historyAnchorSnapshot,
            )
        }
        // Set before emitting, so the target counts as resolved even when the id is null or the
        // context lookup returns null.
        model.targetResolved.value = true
        // A null context result also falls back to recent history.
        collector.emitAll(
            targetedHistory ?: model.xmppManager.getRecentMessages(
                model.contactJid,
                model.isGroupChat,
                300,
            ),
        )
    }
}
