/*
 * Converts each room participant's presence string into a Smack presence type and passes it to the
 * wrapped collector.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.RoomParticipant
import kotlinx.coroutines.flow.FlowCollector
import org.jivesoftware.smack.packet.Presence

class ChatViewModelSpecialMap7Collector<T>(private val unsafeFlow: FlowCollector<Presence.Type?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
                return unsafeFlow.emit((value as RoomParticipant?).let { participant ->
                    when (participant?.presenceType) {
                        "available" -> Presence.Type.available
                        "unavailable" -> Presence.Type.unavailable
                        // A null participant or null presence stays null, so unknown differs from
                        // offline; unrecognised strings count as unavailable.
                        null -> null
                        else -> Presence.Type.unavailable
                    }
                })
    }
}
