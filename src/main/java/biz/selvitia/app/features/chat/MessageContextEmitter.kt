/*
 * Streams the messages for a chat: the context around a target message when an id is given,
 * otherwise recent messages requested with 300.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend fun ChatViewModel.emitMessageContext(
    collector: FlowCollector<List<ChatMessage>>,
    targetId: Long?,
) {

    val target = targetId
        ?.let {
            xmppManager.getMessageContext(
                contactJid,
                isGroupChat,
                it,
                historyAnchorSnapshot
            )
        }
    // Set before emitting, even when no id was given or the lookup returned null.
    targetResolved.value = true
    collector.emitAll(
        target ?: xmppManager.getRecentMessages(
            contactJid,
            isGroupChat,
            300
        )
    )
}
