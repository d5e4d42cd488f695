/*
 * Wraps an entrance-event flow so that collectors receive only the events that the manager's
 * entranceDelivery accepts for this room and the current authenticated JID.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DistinctionEntranceFilterFlow internal constructor(
    private val flow: Flow<DistinctionEntranceEvent>,
    private val manager: XmppManager,
    private val room: String,
) : Flow<DistinctionEntranceEvent> {
    override suspend fun collect(collector: FlowCollector<DistinctionEntranceEvent>) {
        // The JID is read again for each event, so acceptance follows authentication changes while
        // collection runs.
        flow.collect { event ->
            if (manager.entranceDelivery.accept(
                    event,
                    room,
                    manager._authenticatedUserJid.value,
                )
            ) collector.emit(event)
        }
    }
}
