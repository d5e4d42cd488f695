/*
 * Maps each emitted message list to the id and timestamp of its last message, and forwards null
 * downstream when the list is empty.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.flow.FlowCollector

private class LatestStoredMessageKeyCollector(
    private val downstream: FlowCollector<Pair<Long, Long>?>,
) : FlowCollector<List<ChatMessage>> {
    override suspend fun emit(value: List<ChatMessage>) {
        downstream.emit(value.lastOrNull()?.let { message -> message.id to message.timestamp })
    }
}
