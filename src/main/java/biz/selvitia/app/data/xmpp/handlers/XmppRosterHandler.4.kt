package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.data.local.dao.ContactDao
import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.Roster
import org.jxmpp.jid.Jid

class XmppRosterHandler(
    internal val contactDao: ContactDao,
    internal val getAuthenticatedUserJid: () -> String?,
) : XmppBaseHandler() {

    internal val _subscriptionRequests = MutableStateFlow<List<Jid>>(emptyList())

    /**
     * With `pruneMissing`, contacts absent from the roster are marked removed before entries are
     * merged.
     */
    private fun syncRosterToDb(
        roster: Roster,
        owner: String,
        pruneMissing: Boolean,
        expectedConnection: AbstractXMPPConnection,
    ) {
        scope.launch {
            // The launch runs later, so the session may have switched, logged out or lost its
            // roster by then. Any of these ends the sync before anything is written under `owner`.
            if (connection !== expectedConnection || !expectedConnection.isAuthenticated ||
                getAuthenticatedUserJid() != owner || !roster.isLoaded
            ) return@launch

            val entryJids = roster.entries
                .map { it.jid.toString() }
                .toSet()

            val snapshot = contactDao.getContactsSnapshot(owner)
            if (pruneMissing) {
                // Contacts already "removed" are not rewritten. "pending_in" ones are kept because
                // an incoming request need not have a roster entry yet.
                val staleContacts = snapshot.filter { contact ->
                    contact.jidString !in entryJids &&
                        contact.relationshipState !in setOf("removed", "pending_in")
                }
                for (stale in staleContacts) {
                    contactDao.updateContact(
                        stale.copy(
                            isPending = false,
                            subscriptionType = "remove",
                            relationshipState = "removed",
                            availability = Presence.Type.unavailable,
                            lastSeen = null,
                            lastActivity = null,
                        ),
                    )
                }
            }

            for (entry in roster.entries) {
                // DAO calls suspend between entries, so the session is checked again on each
                // entry. A switch mid-loop stops the sync and leaves `readyOwner` unchanged.
                if (connection !== expectedConnection || !expectedConnection.isAuthenticated ||
                    getAuthenticatedUserJid() != owner
                ) return@launch

                val existing = contactDao.getContact(entry.jid.toString(), owner)
                val rosterState = relationshipStateFor(entry.type?.name, entry.isSubscriptionPending)
                // An open incoming request keeps the contact pending unless the roster already settles it
                val pendingState = if (_subscriptionRequests.value.any {
                        // A request JID may carry a resource, so its bare form is compared with
                        // the entry case-insensitively.
                        it.asBareJid().toString().equals(entry.jid.toString(), ignoreCase = true)
                    } &&
                    rosterState !in setOf("complete", "pending_out")
                ) {
                    "pending_in"
                } else {
                    rosterState
                }

                if (existing == null) {
                    contactDao.insertContact(
                        Contact(
                            jidString = entry.jid.toString(),
                            name = entry.name,
                            subscriptionType = entry.type?.name ?: "unknown",
                            relationshipState = pendingState,
                            isPending = entry.isSubscriptionPending,
                            ownerJid = owner,
                            addedAt = 0L,
                        ),
                    )
                    queueProfile(entry.jid.toString(), owner)
                } else {
                    val updated = existing.copy(
                        name = entry.name ?: existing.name,
                        subscriptionType = entry.type?.name ?: existing.subscriptionType,
                        isPending = entry.isSubscriptionPending,
                        relationshipState = pendingState,
                    )
                    // Writes happen only when a roster-derived field changed, so unchanged entries
                    // cost no update.
                    if (updated.name != existing.name ||
                        updated.isPending != existing.isPending ||
                        updated.subscriptionType != existing.subscriptionType ||
                        updated.relationshipState != existing.relationshipState
                    ) {
                        contactDao.updateContact(updated)
                    }
                    // Fetch the profile only when neither a nickname nor a bio is known
                    if (existing.nickname.isNullOrBlank() && existing.bio.isNullOrBlank()) {
                        queueProfile(entry.jid.toString(), owner)
                    }
                }

                // If they are offline, try to get their last activity
                val presence = roster.getPresence(entry.jid)
                // Last activity is queried only for "complete" contacts whose presence is not
                // available.
                if (pendingState == "complete" && presence.type != Presence.Type.available) {
                    queueLastActivity(entry.jid.toString(), owner)
                }
            }

            // Ready is signalled only when the whole pass finished under the same session and
            // owner.
            if (connection === expectedConnection && expectedConnection.isAuthenticated && getAuthenticatedUserJid() == owner) {
                readyOwner.value = owner
            }
        }
    }
}
