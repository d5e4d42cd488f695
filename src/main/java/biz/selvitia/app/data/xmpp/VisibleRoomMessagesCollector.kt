/*
 * Adapts a downstream collector so every emitted message list has replies redacted before it is
 * forwarded.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.ignore.RoomIgnoreService

import kotlinx.coroutines.flow.FlowCollector

private class VisibleRoomMessagesCollector<T>(
    private val collector: FlowCollector<T>,
    private val manager: XmppManager
) : FlowCollector<List<DiscoveredMessage>> {
    override suspend fun emit(value: List<DiscoveredMessage>) {
        // The service is fetched from the manager on each emit, so whatever instance it currently
        // holds applies.
        val roomIgnore: RoomIgnoreService = manager.roomIgnore
        collector.emit(roomIgnore.redactReplies(value) as T)
    }
}
