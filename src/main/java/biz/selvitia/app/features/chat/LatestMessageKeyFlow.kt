/*
 * Turns each message list from upstream into its last message's id and timestamp, or null when
 * empty, using LatestMessageKeyCollector.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class LatestMessageKeyFlow(
    private val upstream: Flow<List<ChatMessage>>,
) : Flow<Pair<Long, Long>?> {

    override suspend fun collect(collector: FlowCollector<Pair<Long, Long>?>) {
        upstream.collect(LatestMessageKeyCollector(collector))
    }
}
