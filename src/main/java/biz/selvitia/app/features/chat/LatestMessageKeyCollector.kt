package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.flow.FlowCollector

// Emits one item per list: the id and timestamp of the last message, or null for an empty list.
internal class LatestMessageKeyCollector(
    private val downstream: FlowCollector<Pair<Long, Long>?>,
) : FlowCollector<List<ChatMessage>> {

    override suspend fun emit(value: List<ChatMessage>) {

        // The last element is taken as newest, so lists must be ordered oldest first.
        val m = value.lastOrNull()
        val latestKey = if (m != null) m.id to m.timestamp else null
        // Null is emitted rather than skipped.
        downstream.emit(latestKey)
    }
}
