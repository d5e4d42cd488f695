/*
 * Withdraws an outgoing subscription request by sending an unsubscribe presence to the target's
 * bare JID and then, if the stored contact still awaits a reply, resetting it to no relationship.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jxmpp.jid.impl.JidCreate
import kotlinx.coroutines.sync.withLock

internal suspend fun XmppRosterHandler.cancelPendingOut(
    activeConnection: AbstractXMPPConnection,
    owner: String,
    from: String
) {
    contactMutationMutex.withLock {
        // Does nothing once the connection was replaced or another account is signed in.
        if (connection === activeConnection && getAuthenticatedUserJid.invoke() == owner) {
            // Send failures are swallowed, so the local reset below still runs.
            runCatching {
                connection?.sendStanza(
                    StanzaBuilder.buildPresence()
                        .ofType(Presence.Type.unsubscribe)
                        .to(JidCreate.bareFrom(from))
                        .build()
                )
            }
            contactDao.getContact(from, owner)?.let { existing ->
                if (existing.relationshipState == "pending_out") {
                    contactDao.updateContact(existing.copy(isPending = false, relationshipState = "none"))
                }
            }
        }
    }
}
