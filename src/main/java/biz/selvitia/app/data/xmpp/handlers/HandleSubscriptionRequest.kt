/*
 * Records an incoming subscription request by saving the contact as pending_in, creating a new
 * contact if none is stored, and fetches a vCard only for new contacts.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.features.roster.model.Contact
import org.jivesoftware.smack.roster.RosterEntry
import org.jxmpp.jid.BareJid

internal suspend fun XmppRosterHandler.handleSubscriptionRequest(
    from: BareJid,
    owner: String,
    entry: RosterEntry?
) {
    val existingContact = contactDao.getContact(from.toString(), owner)
    val base = existingContact ?: Contact(from.toString(), null, ownerJid = owner)
    // The type comes from the roster entry, else the stored contact, else none.
    contactDao.insertContact(
        base.copy(
            isPending = true,
            subscriptionType = entry?.type?.name
                ?: if (existingContact != null) existingContact.subscriptionType else "none",
            relationshipState = "pending_in"
        )
    )
    if (existingContact == null) {
        fetchAndStoreVCard(from.toString(), owner)
    }
}
