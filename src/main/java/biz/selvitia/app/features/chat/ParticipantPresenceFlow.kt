/*
 * Maps a flow of optional room participants to presence types by collecting the upstream through
 * ParticipantPresenceCollector, one emission out for each participant in.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.RoomParticipant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.jivesoftware.smack.packet.Presence

internal class ParticipantPresenceFlow(private val `$this_map`: Flow<RoomParticipant?>) : Flow<Presence.Type?> {

    public suspend override fun collect(collector: FlowCollector<Presence.Type?>) {
        `$this_map`.collect(ParticipantPresenceCollector<Any?>(collector))
    }
}
