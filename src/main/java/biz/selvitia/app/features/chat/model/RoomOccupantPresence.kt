/*
 * Works out how a room occupant's presence is shown, preferring a matching roster contact over the
 * presence data the room itself reports. The result of linkedContact is meant to be passed into
 * mode and statusText.
 */
package biz.selvitia.app.features.chat.model

import biz.selvitia.app.features.roster.model.Contact
import org.jivesoftware.smack.packet.Presence

object RoomOccupantPresence {

    fun linkedContact(participant: RoomParticipant, contacts: List<Contact>): Contact? {
        // Bare JIDs are compared after dropping any resource following '/'. An occupant with a
        // null bareJid never links to a contact.
        val bare = participant.bareJid?.substringBefore('/') ?: return null
        return contacts.firstOrNull { contact ->
            contact.jidString.substringBefore('/') == bare &&
                (contact.subscriptionType in setOf("both", "to")) &&
                (contact.presenceType == Presence.Type.available)
        }
    }

    fun mode(participant: RoomParticipant, linkedContact: Contact?): Presence.Mode? {
        linkedContact?.presenceMode?.let { return it }
        // A stored mode name that is not a Presence.Mode constant gives null instead of throwing.
        return participant.presenceMode?.let { raw ->
            runCatching { Presence.Mode.valueOf(raw) }.getOrNull()
        }
    }

    fun statusText(participant: RoomParticipant, linkedContact: Contact?): String? {
        if (linkedContact != null) {
            // Once a contact is linked, its blank status gives null rather than falling back to
            // the occupant's own text.
            return linkedContact.statusText?.takeIf { it.isNotBlank() }
        }
        return participant.statusText
    }
}
