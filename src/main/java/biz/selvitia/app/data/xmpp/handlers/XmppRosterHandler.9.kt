package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import android.content.Intent
import android.util.Log

import biz.selvitia.app.data.local.dao.ContactDao

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.roster.RosterListener
import org.jivesoftware.smack.roster.RosterLoadedListener
import org.jivesoftware.smackx.vcardtemp.VCardManager
import org.jxmpp.jid.Jid

// Roster and presence handling for the XMPP connection: roster and presence listeners,
// the user's own profile vCard and the user's own presence.
class XmppRosterHandler(
    private val context: Context,
    scope: CoroutineScope,
    private val contactDao: ContactDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val isVisibleChat: (String) -> Boolean,
    private val notificationCallback: (String) -> Unit = {},
    private val requestLastActivity: (LastActivityRequest) -> Unit = {},
    private val onIncomingSubscriptionRequest: (String, String) -> Unit,
    private val createAvatarStorageIntent: (String) -> Intent?
) : XmppBaseHandler() {

    private val _currentPresence = MutableStateFlow<Presence?>(null)
    /** Incremented whenever a contact's presence changes or an own available presence is set. */
    private val presenceVersion = MutableStateFlow(0L)

    // Connections that already have listeners registered; held weakly so dropped
    // connections can be collected.
    private val presenceListenerConnections =
        Collections.newSetFromMap(WeakHashMap<AbstractXMPPConnection, Boolean>())
    private val rosterListenerConnections =
        Collections.newSetFromMap(WeakHashMap<AbstractXMPPConnection, Boolean>())

    fun setupPresenceListener() {
        val connection = getConnection() ?: return
        // add() is false when this connection already has the listener, so repeated calls never
        // register a second one.
        if (!presenceListenerConnections.add(connection)) return

        connection.addAsyncStanzaListener({ packet ->
            val presence = packet as Presence
            // Presence stanzas arriving while no user JID is known, or it is blank, are dropped.
            val userJid = getAuthenticatedUserJid()?.takeIf { it.isNotBlank() } ?: return@addAsyncStanzaListener
            handleContactPresence(presence, userJid)
        }, StanzaTypeFilter.PRESENCE)
    }

    fun setupRoster() {
        val connection = getConnection()
        if (connection == null || !connection.isAuthenticated) return

        val roster = Roster.getInstanceFor(connection)
        // Manual mode stops Smack from answering subscription requests itself, leaving the
        // decision to the app.
        roster.setSubscriptionMode(Roster.SubscriptionMode.manual)

        val ownerJid = getAuthenticatedUserJid() ?: return

        // Initial sync of the authenticated account's contacts.
        scope.launch {
            try {
                syncRosterToDb(roster, ownerJid, pruneMissing = true, expectedConnection = connection)
            } catch (e: Exception) {
                Log.e(TAG, "Roster initialization failed", e)
            }
        }

        // Listeners are attached once per connection, but the initial sync above runs on every
        // call.
        if (rosterListenerConnections.add(connection)) {
            roster.addRosterLoadedListener(object : RosterLoadedListener {
                override fun onRosterLoaded(loadedRoster: Roster) {
                    syncRosterToDb(loadedRoster, ownerJid, pruneMissing = true, expectedConnection = connection)
                }
                override fun onRosterLoadingFailed(exception: Exception) {
                    // Only failures on the still-current connection and account are logged, so
                    // stale rosters after a reconnect or account switch stay quiet.
                    if (getConnection() == connection && getAuthenticatedUserJid() == ownerJid) {
                        Log.w(TAG, "Roster load failed: ${exception.javaClass.simpleName}")
                    }
                }
            })

            roster.addRosterListener(object : RosterListener {
                override fun entriesAdded(addresses: Collection<Jid>?) {
                    val rosterSnapshotConnection = connection
                    syncRosterToDb(roster, ownerJid, expectedConnection = rosterSnapshotConnection)
                }
                override fun entriesDeleted(addresses: Collection<Jid>?) {
                    // Entries are reduced to bare JIDs; a null collection deletes nothing.
                    val jids = addresses?.map { it.asBareJid().toString() } ?: emptyList()
                    val rosterSnapshotConnection = connection
                    scope.launch {
                        try {
                            contactDao.deleteContactsAtomically(jids, ownerJid)
                        } catch (e: CancellationException) {
                            // Cancellation is rethrown so it is not logged as a failed write.
                            throw e
                        } catch (e: Exception) {
                            Log.e(TAG, "Roster deletion write failed", e)
                        }
                    }
                    // This sync runs without pruning and is not ordered against the deletion
                    // launched above.
                    syncRosterToDb(roster, ownerJid, expectedConnection = rosterSnapshotConnection)
                }
                override fun entriesUpdated(addresses: Collection<Jid>?) {
                    val rosterSnapshotConnection = connection
                    syncRosterToDb(roster, ownerJid, expectedConnection = rosterSnapshotConnection)
                }
                override fun presenceChanged(presence: Presence) {
                    handleContactPresence(presence, ownerJid)
                    // Bumped after the contact's presence has been handled.
                    presenceVersion.update { it + 1 }
                }
            })
        }

        // An unloaded roster is reloaded instead; the pruning sync then happens in onRosterLoaded.
        if (!roster.isLoaded) {
            scope.launch {
                try {
                    roster.reload()
                } catch (e: org.jivesoftware.smack.SmackException.NotLoggedInException) {
                    // Connection is no longer authenticated; skip silently.
                } catch (e: Exception) {
                    Log.w(TAG, "Roster reload failed: ${e.javaClass.simpleName}")
                }
            }
            return
        }
        syncRosterToDb(roster, ownerJid, pruneMissing = true, expectedConnection = connection)
    }

    suspend fun updateMyProfile(
        nickname: String?,
        bio: String?,
        avatarBytes: ByteArray?,
        removeAvatar: Boolean
    ): Boolean = withContext(Dispatchers.IO) {
        val connection = getConnection() ?: return@withContext false
        val vCardManager = VCardManager.getInstanceFor(connection)

        // Temporarily extend the reply timeout for this operation only.
        val previousTimeout = connection.replyTimeout
        // Raises the timeout but never lowers it: 5_000 becomes 20_000, while 30_000 stays 30_000.
        // The finally block restores it on every exit, including early returns.
        connection.replyTimeout = maxOf(previousTimeout, 20_000L)
        try {
            // Start from the server's current vCard.
            val currentCard = try {
                vCardManager.loadVCard()
            } catch (e: Exception) {
                // Without the current card the save is cancelled.
                Log.w(TAG, "Profile read failed; save cancelled", e)
                // No save is attempted without the server's current card.
                return@withContext false
            }

            val updatedCard = profileVCardForSave(
                existing = currentCard,
                displayName = nickname,
                statusMessage = bio,
                avatarBytes = avatarBytes,
                removeAvatar = removeAvatar
            )

            // Retry once on a missing response while the connection is still authenticated.
            var attempt = 0
            while (true) {
                try {
                    vCardManager.saveVCard(updatedCard)
                    return@withContext true
                } catch (e: Throwable) {
                    // Throwable is caught, so coroutine cancellation has to be passed on
                    // explicitly.
                    if (e is CancellationException) throw e
                    // At most two saves: one retry 750 ms later, only for a missing response on a
                    // still-authenticated connection.
                    if (attempt == 0 &&
                        e is org.jivesoftware.smack.SmackException.NoResponseException &&
                        connection.isAuthenticated
                    ) {
                        delay(750L)
                        attempt++
                        continue
                    }
                    Log.e(TAG, "Failed to update VCard after retry", e)
                    return@withContext false
                }
            }
            false
        } finally {
            connection.replyTimeout = previousTimeout
        }
    }

    fun updatePresence(type: Presence.Type, mode: Presence.Mode?, status: String?) {
        val connection = getConnection() ?: return
        val builder = connection.stanzaFactory
            .buildPresenceStanza()
            .ofType(type)
        mode?.let { builder.setMode(it) }
        status?.let { builder.setStatus(it) }
        val presence = builder.build()
        // Own available presence is recorded before sending; a send is skipped
        // once a newer available presence has replaced it.
        if (type == Presence.Type.available) {
            // Recorded before the send is queued, so a later available presence replaces it and
            // the check inside the coroutine drops this one.
            _currentPresence.value = presence
            presenceVersion.update { it + 1 }
        }
        scope.launch {
            try {
                // Identity check: nothing is sent if the connection was replaced before the
                // coroutine ran.
                if (getConnection() !== connection) return@launch
                // Only available presences can be superseded; other types are always sent on an
                // unchanged connection.
                if (type == Presence.Type.available && _currentPresence.value !== presence) {
                    return@launch
                }
                connection.sendStanza(presence)
            } catch (e: Throwable) {
                Log.e(TAG, "Failed to update presence", e)
            }
        }
    }

    data class LastActivityRequest(val jid: String, val owner: String)

    private companion object {
        private const val TAG = "XmppRosterHandler"
    }
}
