package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import biz.selvitia.app.data.local.dao.ContactDao
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.Roster
import org.jxmpp.jid.Jid

class XmppRosterHandler(
    private val contactDao: ContactDao,
    private val _subscriptionRequests: MutableStateFlow<List<Jid>>,
    private val getAuthenticatedUserJid: () -> String?,
    private val contactActions: ContactActionGate,
) : XmppBaseHandler() {
    private companion object {
        const val TAG = "XmppRosterHandler"
    }

    // Accepts an incoming subscription request, sends a reciprocal request when the
    // policy asks for one, and refreshes the stored contact and roster afterwards.
    fun acceptSubscription(jid: Jid) {
        val activeConnection = connection ?: return
        if (!activeConnection.isAuthenticated) return
        val owner = getAuthenticatedUserJid() ?: return
        if (!isCurrentSession(activeConnection, owner)) return
        // Locale.ROOT keeps the key the same whatever the device locale.
        val contactKey = jid.asBareJid().toString().lowercase(Locale.ROOT)
        // A null ticket means this contact action is refused, so nothing is sent.
        val ticket = contactActions.claim(owner, activeConnection, contactKey, "accept") ?: return
        val action = scope.launch {
            // Rechecked because the connection or signed-in user may change between claiming the
            // ticket and the job running.
            if (!isCurrentSession(activeConnection, owner) || !activeConnection.isAuthenticated) return@launch
            val bareJid = jid.asBareJid()
            try {
                val accept = activeConnection.stanzaFactory.buildPresenceStanza()
                    .ofType(Presence.Type.subscribed)
                    .to(bareJid)
                    .build()
                activeConnection.sendStanza(accept)
                // Drops every pending request for this bare JID, whatever resource it came from.
                _subscriptionRequests.value = _subscriptionRequests.value.filterNot {
                    it.asBareJid() == bareJid
                }
                val roster = Roster.getInstanceFor(activeConnection)
                val entry = roster.getEntry(bareJid)
                // Read before any reciprocal request is sent; null when there is no roster entry,
                // which stores "pending_out".
                val subscription = entry?.type?.name
                val reciprocalRequired = ContactSubscriptionPolicy.needsReciprocalRequest(
                    subscription,
                    entry?.isSubscriptionPending == true,
                )
                if (reciprocalRequired) {
                    val request = activeConnection.stanzaFactory.buildPresenceStanza()
                        .ofType(Presence.Type.subscribe)
                        .to(bareJid)
                        .build()
                    activeConnection.sendStanza(request)
                }
                // Skips local writes if the session changed while stanzas were being sent.
                if (isCurrentSession(activeConnection, owner)) {
                    contactDao.getContact(bareJid.toString(), owner)?.let { current ->
                        contactDao.updateContact(
                            current.copy(
                                hasUnreadMessages = subscription != "both",
                                trustedAffiliation = if (subscription == "both") "complete" else "pending_out",
                            )
                        )
                    }
                    delay(350)
                    // A failed reload still lets the cached roster be synced.
                    runCatching { roster.reload() }
                    syncRosterToDb(roster, owner, expectedConnection = activeConnection)
                }
            } catch (e: CancellationException) {
                // Rethrown so the broad Exception catch below does not swallow coroutine
                // cancellation.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Failed to accept subscription from $bareJid", e)
            } finally {
                contactActions.release(ticket)
            }
        }
        // Also releases the ticket when the job is cancelled before its body starts, where the
        // finally block never runs.
        action.invokeOnCompletion { contactActions.release(ticket) }
    }
}
