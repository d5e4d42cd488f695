/*
 * Updates each deleted address's stored contact for the owner to a removed, non-pending state,
 * skipping addresses with no stored contact.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.data.local.dao.ContactDao
import biz.selvitia.app.features.roster.model.Contact

internal suspend fun XmppRosterHandler.markEntriesDeleted(
    deleted: List<String>,
    owner: String
) {
    deleted.forEach { address ->
        contactDao.getContact(address, owner)?.let { contact ->
            contactDao.updateContact(
                contact.copy(
                    subscriptionType = "remove",
                    relationshipState = "removed",
                    isPending = false
                )
            )
        }
    }
}
