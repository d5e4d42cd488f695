package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import biz.selvitia.app.R
import biz.selvitia.app.data.local.dao.ContactDao
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.roster.RosterEntry
import org.jivesoftware.smackx.iqlast.LastActivityManager
import org.jxmpp.jid.BareJid
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate

class XmppRosterHandler(
    val contactDao: ContactDao,
    val getAuthenticatedUserJid: () -> String?,
    private val onSubscriptionRequest: (String) -> Unit,
    private val showPrivacyError: (Int) -> Unit
) : XmppBaseHandler() {

    private val _currentPresence = MutableStateFlow<Presence?>(null)
    private val presenceVersion = MutableStateFlow(0L)
    private val lastActivityQueries = ConcurrentHashMap<String, Long>()
    private val contactActions = ContactActionGate()

    private val _subscriptionRequests = MutableStateFlow<List<Jid>>(emptyList())

    private suspend fun refreshLastActivity(jid: String, ownerJid: String, force: Boolean = false): Boolean {
        val client = getConnection() ?: return false
        if (!client.isAuthenticated || getAuthenticatedUserJid() != ownerJid) return false
        val now = System.currentTimeMillis()
        // The owner is part of the key, so each signed-in account keeps its own throttle per
        // contact.
        val queryKey = "$ownerJid|$jid"
        val last = lastActivityQueries[queryKey] ?: 0L
        // Even a forced refresh is limited to one query per contact every 10 seconds; otherwise
        // the limit is 5 minutes.
        val minimumInterval = if (force) 10_000L else 5 * 60 * 1000L
        if (now - last < minimumInterval) return false
        // The timestamp is stored before the query runs, so a failed or slow lookup also holds off
        // repeats for the whole interval.
        lastActivityQueries[queryKey] = now
        try {
            val manager = LastActivityManager.getInstanceFor(client)
            val response = manager.getLastActivity(JidCreate.entityBareFrom(jid))
            val idleSeconds = response.idleTime
            if (idleSeconds >= 0L) {
                // Capping the seconds keeps the multiplication by 1000 from overflowing a Long.
                val clampedSeconds = idleSeconds.coerceAtMost(Long.MAX_VALUE / 1_000L)
                val idleMillis = clampedSeconds * 1_000L
                // A result of at least 1 keeps the value positive even when the reported idle time
                // is longer than the current epoch time.
                val lastSeenMillis = (System.currentTimeMillis() - idleMillis).coerceAtLeast(1L)
                // The query suspends, so the connection and account are checked again before
                // writing. This keeps a late answer from landing under another account.
                if (getConnection() === client && getAuthenticatedUserJid() == ownerJid) {
                    contactDao.updateLastSeen(jid, ownerJid, lastSeenMillis)
                }
            }
        } catch (e: Throwable) {
            Log.d("XmppRosterHandler", "Last activity unavailable for $jid: ${e.message}")
        }
        // True means a query was attempted, even if it failed or returned no idle time.
        return true
    }

    /**
     * Order matters: "both" wins over a pending request, and a pending request wins over every
     * other subscription type.
     */
    internal fun relationshipStateFor(subscriptionType: String?, isPending: Boolean): String = when {
        subscriptionType == "both" -> "complete"
        isPending -> "pending_out"
        subscriptionType == "remove" -> "removed"
        subscriptionType == "to" -> "one_way_to"
        subscriptionType == "from" -> "one_way_from"
        subscriptionType == "none" -> "none"
        else -> "unknown"
    }

    private companion object {

        private fun releaseContactAction(handler: XmppRosterHandler, token: Any?, error: Throwable?) {
            handler.contactActions.release(token)
        }

        private suspend fun saveSubscriptionRequest(
            handler: XmppRosterHandler,
            from: BareJid,
            ownerJid: String,
            existingEntry: RosterEntry?
        ) {
            // This runs in a launched coroutine, so the account may have changed since the stanza
            // arrived.
            if (handler.getAuthenticatedUserJid() != ownerJid) return
            handler.contactDao.saveIncomingPresenceSubscriptionRequest(
                jid = from.toString(),
                ownerJid = ownerJid,
                name = existingEntry?.name,
                isPresenceSubscribed = existingEntry?.isSubscriptionPending ?: false
            )
        }

        private suspend fun removeDeniedContact(
            handler: XmppRosterHandler,
            client: AbstractXMPPConnection,
            ownerJid: String,
            jid: String
        ) {
            if (handler.getConnection() !== client || handler.getAuthenticatedUserJid() != ownerJid) return
            handler.contactDao.deleteContact(jid, ownerJid)
        }

        private fun onPresenceReceived(
            handler: XmppRosterHandler,
            connection: AbstractXMPPConnection,
            stanza: Stanza
        ) {
            // Stanzas from a connection that has since been replaced, or is no longer
            // authenticated, are dropped.
            if (handler.getConnection() !== connection || !connection.isAuthenticated || stanza !is Presence) return
            when (stanza.type) {
                Presence.Type.available, Presence.Type.unavailable -> {
                    // Presence from our own bare JID never goes to contact handling. Only our
                    // exact full JID updates the current presence, so other resources are ignored.
                    val isOurConnection = stanza.from?.asBareJid() == handler.getConnection()?.user?.asBareJid()
                    if (isOurConnection) {
                        val isOurFullJid = stanza.from == handler.getConnection()?.user
                        if (isOurFullJid) {
                            handler._currentPresence.value = stanza
                        }
                    } else {
                        val ownerJid = handler.getAuthenticatedUserJid()
                        if (ownerJid != null) {
                            handler.handleContactPresence(stanza, ownerJid)
                        }
                    }
                    // Bumped for every available or unavailable presence, including our other
                    // resources.
                    handler.presenceVersion.update { it + 1L }
                }
                Presence.Type.subscribe -> {
                    val from = stanza.from ?: return
                    val bareJid = from.asBareJid() ?: return
                    val client = handler.getConnection() ?: return
                    val ownerJid = handler.getAuthenticatedUserJid() ?: return
                    val rosterEntry = Roster.getInstanceFor(client).getEntry(bareJid)
                    if (ContactSubscriptionPolicy.shouldAcknowledgeAutomatically(
                            rosterEntry?.type?.name,
                            rosterEntry?.isSubscriptionPending == true
                        )
                    ) {
                        // A failed automatic approval is ignored.
                        runCatching {
                            client.sendStanza(
                                StanzaBuilder.buildPresence()
                                    .ofType(Presence.Type.subscribed)
                                    .to(bareJid)
                                    .build()
                            )
                        }
                    } else {
                        // A new list is assigned so the StateFlow emits. A list changed in place
                        // would compare equal and not emit.
                        val current = handler._subscriptionRequests.value.toMutableList()
                        // The in-memory list and callback are de-duplicated by bare JID, but the
                        // database save below runs for every repeated request.
                        if (current.none { it.asBareJid() == bareJid }) {
                            current.add(bareJid)
                            handler._subscriptionRequests.value = current
                            handler.onSubscriptionRequest(bareJid.toString())
                        }
                        handler.getScope().launch {
                            saveSubscriptionRequest(handler, bareJid, ownerJid, rosterEntry)
                        }
                    }
                }
                // Any answer or withdrawal clears the pending request, then the roster is synced
                // again.
                Presence.Type.unsubscribe, Presence.Type.unsubscribed, Presence.Type.subscribed -> {
                    stanza.from?.asBareJid()?.let { bareJid ->
                        val current = handler._subscriptionRequests.value.toMutableList()
                        current.removeAll { it.asBareJid() == bareJid }
                        handler._subscriptionRequests.value = current
                    }
                    val client = handler.getConnection() ?: return
                    val ownerJid = handler.getAuthenticatedUserJid() ?: return
                    val roster = Roster.getInstanceFor(client)
                    handler.syncRosterToDb(roster, ownerJid, connection = client) // Refresh roster on changes
                }
                Presence.Type.error -> {
                    val error = stanza.error
                    // Only this privacy extension counts as a denial; other presence errors are
                    // ignored.
                    val denied = error?.getExtension("additions-locked", "selvitia:privacy:1") != null
                    if (denied) {
                        handler.showPrivacyError(R.string.privacy_additions_denied)
                        val senderJid = stanza.from?.asBareJid()?.toString() ?: return
                        val ownerJid = handler.getAuthenticatedUserJid() ?: return
                        handler.getScope().launch {
                            removeDeniedContact(handler, connection, ownerJid, senderJid)
                        }
                    }
                }
                else -> Unit
            }
        }
    }
}
