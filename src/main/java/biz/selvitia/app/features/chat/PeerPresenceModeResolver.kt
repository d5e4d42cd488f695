package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.RoomOccupantPresence
import biz.selvitia.app.features.chat.model.RoomParticipant
import biz.selvitia.app.features.roster.model.Contact

import org.jivesoftware.smack.packet.Presence

/**
 * Resolves the presence mode of a room participant, using its linked roster contact.
 * Returns null when there is no participant.
 */
private class PeerPresenceModeResolver {
    /**
     * A null participant gives null, and the contacts are not searched.
     */
    operator fun invoke(
        selfOccupant: RoomParticipant?,
        contacts: List<Contact>,
    ): Presence.Mode? =
        selfOccupant?.let {
            // The mode uses both the participant and its linked contact from the given list.
            RoomOccupantPresence.mode(it, RoomOccupantPresence.linkedContact(it, contacts))
        }
}
