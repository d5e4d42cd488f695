/*
 * Converts a room participant's presence text into a Smack presence type, emitting exactly one
 * value downstream for each participant received.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.RoomParticipant
import kotlinx.coroutines.flow.FlowCollector
import org.jivesoftware.smack.packet.Presence

/** Maps a participant's presence string to a presence type; any unknown value counts as unavailable. */
internal class ParticipantPresenceCollector<T>(
    private val `$downstream`: FlowCollector<Presence.Type?>
) : FlowCollector<RoomParticipant?> {

    public suspend override fun emit(value: RoomParticipant?) {
        val type: Presence.Type? =
            when (value?.presenceType) {
                "available" -> Presence.Type.available
                "unavailable" -> Presence.Type.unavailable
                // A null participant emits null instead of unavailable, while unrecognized text
                // such as "away" falls through to unavailable.
                null -> null
                else -> Presence.Type.unavailable
            }
        this.`$downstream`.emit(type)
    }
}
