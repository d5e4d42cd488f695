package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import org.jxmpp.jid.EntityFullJid

internal class OccupantsFlowSelector(
    private val handler: XmppMucHandler,
    private val normalizedRoomJid: String,
) {
    suspend operator fun invoke(
        collector: FlowCollector<List<EntityFullJid>>,
        rooms: List<String>,
    ) {
        // Matches by exact JID, so only a room entry equal to this JID selects the shared occupant
        // flow.
        val target = if (rooms.any { it == normalizedRoomJid }) {
            // Creates the per-room flow if absent, so occupant updates arriving later reach this
            // collector.
            handler.occupantFlows.getOrPut(normalizedRoomJid) { MutableStateFlow(emptyList()) }
                .asStateFlow()
        } else {
            flowOf(emptyList())
        }
        // A StateFlow never completes, so this suspends until the collector is cancelled.
        collector.emitAll(target)
    }
}
