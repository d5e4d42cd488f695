/*
 * Maps an optional room participant to its presence mode by matching it against the contact list
 * first; a null participant yields null.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.RoomOccupantPresence
import biz.selvitia.app.features.chat.model.RoomParticipant
import biz.selvitia.app.features.roster.model.Contact
import org.jivesoftware.smack.packet.Presence

internal suspend fun peerPresenceMode(
    peer: RoomParticipant?,
    contacts: List<Contact>
): Presence.Mode? = peer?.let { RoomOccupantPresence.mode(it, RoomOccupantPresence.linkedContact(it, contacts)) }
