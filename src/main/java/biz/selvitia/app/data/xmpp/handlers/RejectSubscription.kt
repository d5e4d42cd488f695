/*
 * Declines an incoming subscription request by answering with an unsubscribed presence, removing
 * the requester from the in-memory request list and then cleaning up the stored contact. Session
 * checks before the send and before the database work keep a replaced connection from changing
 * another account's data.
 */
package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.flow.update
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Presence
import org.jxmpp.jid.BareJid
import org.jxmpp.jid.Jid

internal suspend fun XmppRosterHandler.rejectSubscription(
    activeConnection: AbstractXMPPConnection,
    owner: String,
    jid: Jid
) {
    if (!isCurrentSession(activeConnection, owner)) return
    if (!activeConnection.isAuthenticated) return

    val requesterBareJid = jid.asBareJid()
    val unsubscribed = activeConnection.stanzaFactory.buildPresenceStanza()
        .ofType(Presence.Type.unsubscribed)
        .to(jid)
        .build()
    activeConnection.sendStanza(unsubscribed)

    // Any request whose bare JID matches is removed, whatever its resource.
    _subscriptionRequests.update { current -> current.toMutableList().also { requests ->
        requests.removeAll { it.isSameBareJid(requesterBareJid) }
    } }

    // Checked again so that a session replaced during the send is not written to.
    if (!isCurrentSession(activeConnection, owner)) return

    val contact = contactDao.getContact(requesterBareJid.toString(), owner)
    if (contact != null) {
        // A contact with no established subscription is deleted. Otherwise only the pending flag
        // is cleared, and the state is worked out again from the existing type.
        if (contact.subscriptionType == "none" || contact.subscriptionType == "unknown") {
            contactDao.deleteContact(requesterBareJid.toString(), owner)
        } else {
            contactDao.updateContact(
                contact.copy(
                    isPending = false,
                    relationshipState = relationshipStateFor(contact.subscriptionType, false)
                )
            )
        }
    }
}

private fun Jid.isSameBareJid(other: BareJid): Boolean = asBareJid() == other
