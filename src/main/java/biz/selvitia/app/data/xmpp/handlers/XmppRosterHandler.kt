/*
 * Keeps a per-account contact table in step with the XMPP roster and with presence, and reports
 * the account's own presence. setupRoster and setupPresenceListener register listeners once per
 * connection. Presence stanzas go through onPresenceReceived and handleContactPresence, and roster
 * events go through syncRosterToDb, which writes contacts and queues follow-up work. Two channels
 * feed fixed pools of workers: one loads vCard nicknames and bios, the other loads last activity.
 * Each channel has a set of queued keys so a pair is never queued twice at once. Nearly every
 * write, before or after a suspension, first checks that the connection object and the
 * authenticated owner JID are still the ones it started with.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import biz.selvitia.app.core.util.xmpp.AccountPrivacy
import biz.selvitia.app.data.local.dao.ContactDao
import biz.selvitia.app.features.roster.model.Contact
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jxmpp.jid.Jid
import android.content.Intent
import android.util.Log
import biz.selvitia.app.R
import java.util.Locale
import java.util.WeakHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.roster.RosterEntry
import org.jivesoftware.smack.roster.RosterListener
import org.jivesoftware.smack.roster.RosterLoadedListener
import org.jivesoftware.smackx.iqlast.LastActivityManager
import org.jivesoftware.smackx.vcardtemp.VCardManager
import org.jivesoftware.smackx.vcardtemp.packet.VCard
import org.jxmpp.jid.BareJid
import org.jxmpp.jid.impl.JidCreate

    /**
     * Manages contact-related XMPP stanza handling.
     */
    class XmppRosterHandler(
        context: Context,
        scope: CoroutineScope,
        internal val contactDao: ContactDao,
        internal val getAuthenticatedUserJid: () -> String?,
        private val normalizeUserJid: (String) -> String,
        private val onFavoriteContactBecameOnline: (Contact) -> Unit,
        private val onSubscriptionRequest: (String) -> Unit,
        private val fetchPrivacy: suspend (String) -> Result<AccountPrivacy>,
        private val showPrivacyError: (Int) -> Unit
    ) : XmppBaseHandler(context, scope) {

        /**
         * The constants and the helpers below take the handler as an explicit argument and reach
         * its internal state through it.
         */
        private companion object {
            /**
             * Minimum gap between two forced last-activity queries for the same owner and contact,
             * used when a contact is seen going offline.
             */
            const val LAST_ACTIVITY_EVENT_DEBOUNCE_MS = 10_000L
            /**
             * Wait after an offline presence before the roster is checked again.
             */
            const val LAST_ACTIVITY_OFFLINE_DELAY_MS = 1_000L
            /**
             * Minimum gap between routine, queued last-activity queries for the same owner and
             * contact, five minutes.
             */
            const val LAST_ACTIVITY_REFRESH_MS = 300_000L
            /**
             * Lower bound for the reply timeout while a vCard is being saved.
             */
            const val VCARD_SAVE_TIMEOUT_MS = 20_000L
            const val TAG = "XmppRosterHandler"

        private fun releaseContactAction(handler: XmppRosterHandler, token: Any?, error: Throwable?) {
            handler.contactActions.release(token)
        }

        private suspend fun saveSubscriptionRequest(
            handler: XmppRosterHandler,
            from: BareJid,
            ownerJid: String,
            existingEntry: RosterEntry?
        ) {
            // This runs inside a launched coroutine, so the account may have changed since the
            // stanza arrived. A request for a previous owner is dropped.
            if (handler.getAuthenticatedUserJid() != ownerJid) return
            handler.handleSubscriptionRequest(from, ownerJid, existingEntry)
        }

        private suspend fun removeDeniedContact(
            handler: XmppRosterHandler,
            client: AbstractXMPPConnection,
            ownerJid: String,
            jid: String
        ) {
            // Compares the connection by identity, so a reconnect, which yields a new connection
            // object, also cancels the delete.
            if (handler.getConnection() !== client || handler.getAuthenticatedUserJid() != ownerJid) return
            handler.contactDao.deleteContact(jid, ownerJid)
        }

        /**
         * Routes one presence stanza by type: own or contact availability, an incoming
         * subscription request, an answer to a subscription, or a privacy error.
         */
        private fun onPresenceReceived(
            handler: XmppRosterHandler,
            connection: AbstractXMPPConnection,
            stanza: Stanza
        ) {
            // Drops stanzas that come from a connection no longer current or not yet
            // authenticated, and anything that is not a Presence.
            if (handler.getConnection() !== connection || !connection.isAuthenticated || stanza !is Presence) return
            when (stanza.type) {
                Presence.Type.available, Presence.Type.unavailable -> {
                    // Comparing bare JIDs finds presence from any resource of the signed-in
                    // account itself.
                    val isOurConnection = stanza.from?.asBareJid() == handler.getConnection()?.user?.asBareJid()
                    if (isOurConnection) {
                        // Only the full JID of this connection, that is, this exact resource,
                        // replaces currentPresence. Other resources of the same account are
                        // ignored.
                        val isOurFullJid = stanza.from == handler.getConnection()?.user
                        if (isOurFullJid) {
                            handler._currentPresence.value = stanza
                        }
                    } else {
                        val ownerJid = handler.getAuthenticatedUserJid()
                        if (ownerJid != null) {
                            // Any other sender is treated as a contact and handled for the
                            // authenticated owner, if there is one.
                            handler.handleContactPresence(stanza, ownerJid)
                        }
                    }
                    // The value is never read. Raising it makes getRosterFlow recompute, and that
                    // happens for own and contact presence alike.
                    handler.presenceVersion.update { it + 1L }
                }
                Presence.Type.subscribe -> {
                    val from = stanza.from ?: return
                    val bareJid = from.asBareJid() ?: return
                    val client = handler.getConnection() ?: return
                    val ownerJid = handler.getAuthenticatedUserJid() ?: return
                    // The entry is null when the sender is not yet in the local roster.
                    val rosterEntry = Roster.getInstanceFor(client).getEntry(bareJid)
                    // The policy decides from the subscription type name and the pending flag
                    // whether to answer "subscribed" at once instead of asking the user.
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
                        // would compare equal and not emit. Presence stanzas are handled on several
                        // threads at once, so the list is changed atomically and no request is lost.
                        // The in-memory list and callback are de-duplicated by bare JID, but the
                        // database save below runs for every repeated request.
                        val before = handler._subscriptionRequests.getAndUpdate { current ->
                            if (current.none { it.asBareJid() == bareJid }) current + bareJid else current
                        }
                        // The list before the update tells whether this JID was new. The callback
                        // fires only on the first request from a bare JID.
                        if (before.none { it.asBareJid() == bareJid }) {
                            handler.onSubscriptionRequest(bareJid.toString())
                        }
                        // The database save runs in a coroutine, off the stanza listener thread.
                        handler.getScope().launch {
                            saveSubscriptionRequest(handler, bareJid, ownerJid, rosterEntry)
                        }
                    }
                }
                // Any answer about a subscription ends the pending incoming request from that bare
                // JID, and the roster is then resynced without pruning.
                Presence.Type.unsubscribe, Presence.Type.unsubscribed, Presence.Type.subscribed -> {
                    stanza.from?.asBareJid()?.let { bareJid ->
                        handler._subscriptionRequests.update { current -> current.filterNot { it.asBareJid() == bareJid } }
                    }
                    val client = handler.getConnection() ?: return
                    val ownerJid = handler.getAuthenticatedUserJid() ?: return
                    val roster = Roster.getInstanceFor(client)
                    handler.syncRosterToDb(roster, ownerJid, expectedConnection = client) // Refresh roster on changes
                }
                Presence.Type.error -> {
                    val error = stanza.error
                    // Denial is recognized by a custom error extension element, found by its
                    // element name and namespace.
                    val denied = error?.getExtension<org.jivesoftware.smack.packet.ExtensionElement>("additions-locked", "selvitia:privacy:1") != null
                    if (denied) {
                        // The error is shown before the sender is checked, so it appears even when
                        // the stanza has no from address.
                        handler.showPrivacyError(R.string.privacy_additions_denied)
                        val senderJid = stanza.from?.asBareJid()?.toString() ?: return
                        val ownerJid = handler.getAuthenticatedUserJid() ?: return
                        // The delete captures this connection and owner, so removeDeniedContact
                        // can drop it if the session changes first.
                        handler.getScope().launch {
                            removeDeniedContact(handler, connection, ownerJid, senderJid)
                        }
                    }
                }
                else -> Unit
            }
        }
        }

        /**
         * Bare JIDs with an open incoming subscription request. syncRosterToDb reads it to mark
         * contacts pending_in, and accepting, any subscription answer or clear() removes entries.
         */
        internal val _subscriptionRequests = MutableStateFlow<List<Jid>>(emptyList())

        val subscriptionRequests: StateFlow<List<Jid>> = _subscriptionRequests.asStateFlow()

        /**
         * Starts as unavailable until an own presence arrives from the server or is set through
         * updatePresence.
         */
        private val _currentPresence = MutableStateFlow<Presence>(
            StanzaBuilder.buildPresence().ofType(Presence.Type.unavailable).build()
        )

        val currentPresence: StateFlow<Presence> = _currentPresence.asStateFlow()

        /**
         * The owner whose roster sync last finished on the current connection. It is reset to null
         * on every connection change.
         */
        val readyOwner = MutableStateFlow<String?>(null)

        /**
         * A change counter used only as a trigger for getRosterFlow. Its value has no meaning.
         */
        private val presenceVersion = MutableStateFlow(0L)

        /**
         * Last observed online flag per contact bare JID. A missing key means not yet observed,
         * which handleContactPresence treats apart from false.
         */
        private val observedContactPresence = java.util.concurrent.ConcurrentHashMap<String, Boolean>()

        /**
         * Time in milliseconds of the last last-activity query, keyed "owner|jid", used for rate
         * limiting.
         */
        private val lastActivityQueries = ConcurrentHashMap<String, Long>()

        /**
         * Serializes addContact and requestContactSubscription, so two roster checks and creates
         * for contacts cannot interleave.
         */
        internal val contactMutationMutex = kotlinx.coroutines.sync.Mutex()

        /**
         * Hands out claims per owner, connection and contact key. A null claim means that action
         * is already running, and the caller returns.
         */
        private val contactActions = ContactActionGate()

        /**
         * Keys "owner|jid" of last-activity requests queued or running. A key leaves the set when
         * its worker finishes.
         */
        private val queuedLastActivity = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

        /**
         * Unbounded, so trySend fails only once the channel is closed.
         */
        private val lastActivityQueue = Channel<LastActivityRequest>(Channel.UNLIMITED)

        /**
         * A weak-keyed set, so a connection that has been dropped does not stay reachable only
         * because listeners were recorded for it.
         */
        private val rosterListenerConnections = Collections.synchronizedSet(Collections.newSetFromMap(
            WeakHashMap<AbstractXMPPConnection, Boolean>()
        ))

        /**
         * Same weak, synchronized set as above, tracking connections that already have the contact
         * presence listener.
         */
        private val presenceListenerConnections = Collections.synchronizedSet(Collections.newSetFromMap(
            WeakHashMap<AbstractXMPPConnection, Boolean>()
        ))

        /**
         * The most recent available presence built by updatePresence. It is compared by identity
         * to skip sends that have gone stale.
         */
        private val latestOwnPresence = MutableStateFlow<Presence?>(null)

        /**
         * Holds at most 128 (jid, owner) pairs. When it is full, queueProfile gives up and the
         * pair can be queued again on a later sync.
         */
        private val profileQueue = Channel<Pair<String, String>>(128)

        /**
         * (jid, owner) pairs waiting in profileQueue or being loaded.
         */
        private val queuedProfiles = Collections.newSetFromMap(
            ConcurrentHashMap<Pair<String, String>, Boolean>()
        )

        /**
         * Starts three workers that read profileQueue for the lifetime of the scope.
         */
        init {
            // Parallel vCard workers; entries for an owner that is no longer the
            // authenticated account are drained without loading.
            repeat(3) {
                scope.launch {
                    for ((jid, owner) in profileQueue) {
                        try {
                            // The pair is skipped, but still dequeued, when its owner is no longer
                            // signed in or the connection is gone or unauthenticated.
                            if (getAuthenticatedUserJid() == owner) {
                                val connection = getConnection()
                                if (connection != null && connection.isAuthenticated) {
                                    fetchAndStoreVCard(jid, owner)
                                }
                            }
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            // Best effort profile load.
                        } finally {
                            // Runs after success, failure or skip, so the pair can be queued again
                            // later.
                            queuedProfiles.remove(jid to owner)
                        }

                        // Short pause between loads.
                        delay(150)
                    }
                }
            }
        }

        /**
         * Starts four workers that read lastActivityQueue for the lifetime of the scope.
         */
        init {
            // Parallel last-activity workers draining the request queue.
            repeat(4) {
                scope.launch {
                    for (request in lastActivityQueue) {
                        try {
                            // refreshLastActivity applies its own five-minute rate limit, so a
                            // queued request may end without any network query.
                            refreshLastActivity(request.jid, request.owner)
                        } finally {
                            // The key must be built exactly as queueLastActivity builds it, owner
                            // then "|" then jid, or the marker is never removed.
                            queuedLastActivity.remove(request.owner + "|" + request.jid)
                        }
                        // Pause of 150 ms before this worker takes its next request.
                        delay(150)
                    }
                }
            }
        }

    /**
     * Loads a contact's vCard and stores its nickname and DESC field as the contact's nickname and
     * bio. It only updates a stored row, never inserts one.
     */
    internal suspend fun fetchAndStoreVCard(jid: String, owner: String) {
        val connection = getConnection() ?: return
        if (!connection.isAuthenticated || getAuthenticatedUserJid() != owner) return

        val vCard = try {
            // runInterruptible on the IO dispatcher lets cancelling the coroutine interrupt the
            // blocking Smack call.
            kotlinx.coroutines.runInterruptible(Dispatchers.IO) {
                VCardManager.getInstanceFor(connection).loadVCard(JidCreate.entityBareFrom(jid))
            }
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (_: Exception) {
            // A failed load leaves the contact unchanged and returns without an error.
            return
        }
        // The session may have changed while the vCard was loading.
        if (getConnection() !== connection || getAuthenticatedUserJid() != owner) return

        val nickname = vCard.nickName
        val description = vCard.getField("DESC")

        // If the contact is not stored, for example deleted while loading, nothing is written.
        contactDao.getContact(jid, owner)?.let { contact ->
            contactDao.updateContact(
                contact.copy(
                    nickname = nickname,
                    bio = description
                )
            )
        }
    }

    /**
     * Tracks online and offline transitions of one contact. It notifies when a favorite comes
     * online, and fetches last activity after it goes offline.
     */
    private fun handleContactPresence(presence: Presence?, owner: String) {
        val contactJid = presence?.from?.asBareJid()?.toString() ?: return
        val connection = getConnection() ?: return
        val roster = Roster.getInstanceFor(connection)
        // Uses the roster's combined presence for the bare JID, not this stanza's type. A contact
        // with another resource still available therefore stays online.
        val isOnline = roster.getPresence(JidCreate.bareFrom(contactJid)).type == Presence.Type.available
        // put returns the previous flag: null on the first sighting, otherwise the last observed
        // value.
        val wasOnline = observedContactPresence.put(contactJid, isOnline)
        scope.launch {
            val contact = contactDao.getContact(contactJid, owner) ?: return@launch
            if (isOnline) {
                // Only an observed change from false to true counts. Example: a favorite with
                // state "complete" seen offline, then online, notifies once. Seen online first
                // (previous null), it does not notify.
                val becameOnline = wasOnline == false &&
                    contact.isFavorite &&
                    contact.relationshipState == "complete"
                if (becameOnline) {
                    onFavoriteContactBecameOnline(contact)
                }
                return@launch
            }

            // A previous value of null counts as well, so the first sighting of an offline, fully
            // subscribed contact also triggers the last-activity check.
            val becameOfflineAfterObservedOnline =
                contact.relationshipState == "complete" &&
                    wasOnline != false
            if (becameOfflineAfterObservedOnline) {
                // Give the roster a moment before treating the contact as offline.
                delay(LAST_ACTIVITY_OFFLINE_DELAY_MS)
                // Checks the roster again after the delay. If the contact came back within that
                // second, nothing is queried.
                if (roster.getPresence(JidCreate.bareFrom(contactJid)).type != Presence.Type.available) {
                    // force lowers the rate limit from five minutes to ten seconds for this owner
                    // and contact.
                    refreshLastActivity(contactJid, owner, force = true)
                }
            }
        }
    }

    /**
     * True only when this exact connection object is current, authenticated and logged in as
     * ownerBareJid, and the handler's owner matches too. Callers check it again after each
     * suspension.
     */
    internal fun isCurrentSession(
        connection: AbstractXMPPConnection,
        ownerBareJid: String
    ): Boolean {
        return getConnection() === connection &&
            connection.isAuthenticated &&
            connection.user?.asBareJid()?.toString() == ownerBareJid &&
            getAuthenticatedUserJid() == ownerBareJid
    }

    // Normalizes a nickname to lowercase letters and digits only.
    private fun nicknameLookupKey(value: String): String =
        value.trim()
            .lowercase(Locale.ROOT)
            .replace(Regex("[^\\p{L}\\p{N}]"), "")

    /**
     * add returns false when the same owner and contact is already queued, so duplicates are
     * dropped.
     */
    private fun queueLastActivity(contactJid: String, owner: String) {
        val target = "$owner|$contactJid"
        if (!queuedLastActivity.add(target)) return
        val queued = lastActivityQueue.trySend(LastActivityRequest(contactJid, owner)).isSuccess
        // Undoes the marker if the send fails, so a later call can queue the pair.
        if (!queued) queuedLastActivity.remove(target)
    }

    /**
     * Same dedupe-then-send pattern as queueLastActivity. With the 128-slot channel, a full queue
     * undoes the marker.
     */
    private fun queueProfile(jid: String, owner: String) {
        val target = jid to owner
        if (!queuedProfiles.add(target)) return
        val queued = profileQueue.trySend(target).isSuccess
        if (!queued) queuedProfiles.remove(target)
    }

    /**
     * Queries XEP-0012 last activity and stores lastSeen. Returns false when skipped for session
     * or rate-limit reasons, and true once a query was attempted, even if it failed. Example: last
     * query at t=0 and now t=200000 ms, so a routine call is skipped (under 300000) and a forced
     * one goes ahead (at least 10000).
     */
    private suspend fun refreshLastActivity(jid: String, ownerJid: String, force: Boolean = false): Boolean {
        val client = getConnection() ?: return false
        if (!client.isAuthenticated || getAuthenticatedUserJid() != ownerJid) return false
        val now = System.currentTimeMillis()
        val queryKey = "$ownerJid|$jid"
        // A missing key reads as 0, so the first query for a pair is never rate-limited.
        val last = lastActivityQueries[queryKey] ?: 0L
        val minimumInterval = if (force) LAST_ACTIVITY_EVENT_DEBOUNCE_MS else LAST_ACTIVITY_REFRESH_MS
        if (now - last < minimumInterval) return false
        // The time is recorded before the network call, so a failed query also starts the waiting
        // interval.
        lastActivityQueries[queryKey] = now
        try {
            val manager = LastActivityManager.getInstanceFor(client)
            val response = manager.getLastActivity(JidCreate.entityBareFrom(jid))
            val idleSeconds = response.idleTime
            // A negative idle time is not written.
            if (idleSeconds >= 0L) {
                // Clamping keeps the multiplication by 1000 from overflowing. Example: idle 3600 s
                // gives 3600000 ms, and lastSeen is now minus one hour.
                val clampedSeconds = idleSeconds.coerceAtMost(Long.MAX_VALUE / 1_000L)
                val idleMillis = clampedSeconds * 1_000L
                // The floor of 1 keeps the stored value positive, distinct from the 0 that pruning
                // writes for removed contacts.
                val lastSeenMillis = (System.currentTimeMillis() - idleMillis).coerceAtLeast(1L)
                // The session is checked again after the network round trip before writing.
                if (getConnection() === client && getAuthenticatedUserJid() == ownerJid) {
                    contactDao.updateLastSeen(jid, ownerJid, lastSeenMillis)
                }
            }
        } catch (e: Throwable) {
            // Any failure is only logged at debug level. The call still counts as attempted.
            Log.d("XmppRosterHandler", "Last activity unavailable for $jid: ${e.message}")
        }
        return true
    }

    /**
     * Maps a roster subscription type and pending flag to the stored relationship state, in
     * priority order. Example: ("both", true) gives "complete", ("to", true) gives "pending_out",
     * ("to", false) gives "one_way_to", and (null, false) gives "unknown".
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

    /**
     * Launches an asynchronous pass that writes the loaded roster into the contact table and
     * returns at once. With pruneMissing, stored contacts absent from the roster are marked
     * removed. At the end, readyOwner is set.
     */
    private fun syncRosterToDb(
        roster: Roster,
        owner: String,
        pruneMissing: Boolean = false,
        expectedConnection: AbstractXMPPConnection,
    ) {
        scope.launch {
            // The pass does nothing if the session changed or the roster has not loaded yet. The
            // roster loaded listener starts another pass later.
            if (connection !== expectedConnection || !expectedConnection.isAuthenticated ||
                getAuthenticatedUserJid() != owner || !roster.isLoaded
            ) return@launch

            val entryJids = roster.entries
                .map { it.jid.toString() }
                .toSet()

            val snapshot = contactDao.getContactsSnapshot(owner)
            // Stale contacts are kept as rows and marked removed. Contacts already removed or with
            // an incoming request (pending_in) are left alone, since neither is expected in the
            // roster.
            if (pruneMissing) {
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
                            presenceType = Presence.Type.unavailable,
                            lastSeen = 0L,
                        ),
                    )
                }
            }

            // Database calls suspend between entries, so the session is checked again for each
            // entry and the pass stops part way if it changed.
            for (entry in roster.entries) {
                if (connection !== expectedConnection || !expectedConnection.isAuthenticated ||
                    getAuthenticatedUserJid() != owner
                ) return@launch

                val existing = contactDao.getContact(entry.jid.toString(), owner)
                val rosterState = relationshipStateFor(entry.type?.name, entry.isSubscriptionPending)
                // An open incoming request keeps the contact pending unless the roster already settles it
                val pendingState = if (_subscriptionRequests.value.any {
                        it.asBareJid().toString().equals(entry.jid.toString(), ignoreCase = true)
                    } &&
                    rosterState !in setOf("complete", "pending_out")
                ) {
                    "pending_in"
                } else {
                    rosterState
                }

                // A contact not stored yet is inserted with the roster's values, and its profile
                // is queued.
                if (existing == null) {
                    contactDao.insertContact(
                        Contact(
                            jidString = entry.jid.toString(),
                            name = entry.name,
                            subscriptionType = entry.type?.name ?: "unknown",
                            relationshipState = pendingState,
                            isPending = entry.isSubscriptionPending,
                            ownerJid = owner,
                        ),
                    )
                    queueProfile(entry.jid.toString(), owner)
                } else {
                    // A missing roster name or type keeps the stored value, while the pending flag
                    // and relationship state always come from this pass.
                    val updated = existing.copy(
                        name = entry.name ?: existing.name,
                        subscriptionType = entry.type?.name ?: existing.subscriptionType,
                        isPending = entry.isSubscriptionPending,
                        relationshipState = pendingState,
                    )
                    // Writes only when one of the four synced fields changed, so a pass with no
                    // changes leaves the row untouched.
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
                // Last activity is queued only for fully subscribed contacts that are not
                // available right now.
                if (pendingState == "complete" && presence.type != Presence.Type.available) {
                    queueLastActivity(entry.jid.toString(), owner)
                }
            }

            // readyOwner is set only if the session still matches after every entry has been
            // processed.
            if (connection === expectedConnection && expectedConnection.isAuthenticated && getAuthenticatedUserJid() == owner) {
                readyOwner.value = owner
            }
        }
    }

    // Accepts an incoming subscription request, sends a reciprocal request when the
    // policy asks for one, and refreshes the stored contact and roster afterwards.
    fun acceptSubscription(jid: Jid) {
        // Accepts an incoming request: sends "subscribed", then a "subscribe" back when the policy
        // asks for one, updates the stored contact and resyncs the roster.
        val activeConnection = connection ?: return
        if (!activeConnection.isAuthenticated) return
        val owner = getAuthenticatedUserJid() ?: return
        if (!isCurrentSession(activeConnection, owner)) return
        // The contact key is the lowercased bare JID, so accepting the same contact twice, in any
        // letter case, maps to one claim.
        val contactKey = jid.asBareJid().toString().lowercase(Locale.ROOT)
        // The "accept" tag goes with the claim. A null claim means an accept for this contact is
        // already running, and the call returns.
        val ticket = contactActions.claim(owner, activeConnection, contactKey, "accept") ?: return
        val action = scope.launch {
            // The session is checked again inside the coroutine, because it may have changed
            // before the coroutine started.
            if (!isCurrentSession(activeConnection, owner) || !activeConnection.isAuthenticated) return@launch
            val bareJid = jid.asBareJid()
            try {
                val accept = activeConnection.stanzaFactory.buildPresenceStanza()
                    .ofType(Presence.Type.subscribed)
                    .to(bareJid)
                    .build()
                activeConnection.sendStanza(accept)
                // The request leaves the pending list only after the "subscribed" stanza was sent
                // without throwing.
                _subscriptionRequests.update { current -> current.filterNot {
                    it.asBareJid() == bareJid
                } }
                val roster = Roster.getInstanceFor(activeConnection)
                val entry = roster.getEntry(bareJid)
                val subscription = entry?.type?.name
                // The decision uses the roster entry as it stands right after sending
                // "subscribed".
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
                if (isCurrentSession(activeConnection, owner)) {
                    // The stored row becomes "complete" only when the roster type is already
                    // "both". Otherwise it is marked pending_out with isPending set.
                    contactDao.getContact(bareJid.toString(), owner)?.let { current ->
                        contactDao.updateContact(
                            current.copy(
                                isPending = subscription != "both",
                                relationshipState = if (subscription == "both") "complete" else "pending_out",
                            )
                        )
                    }
                    // After a 350 ms pause the roster is reloaded, ignoring reload failures, and
                    // synced without pruning.
                    delay(350)
                    runCatching { roster.reload() }
                    syncRosterToDb(roster, owner, expectedConnection = activeConnection)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Failed to accept subscription from $bareJid", e)
            } finally {
                contactActions.release(ticket)
            }
        }
        // Releasing again on completion also covers a job cancelled before its body ran, where the
        // finally block never executes.
        action.invokeOnCompletion { contactActions.release(ticket) }
    }

    /**
     * XMPP Handler for roster (contacts/friends) management.
     */

    fun addContact(jid: String, name: String?) {
        // Adds a contact after a privacy check: it creates the roster item with a subscription
        // request and stores the contact as pending_out, or as complete if the roster already says
        // "both".
        val c = getConnection() ?: return
        if (!c.isAuthenticated) return
        val owner = getAuthenticatedUserJid() ?: return
        if (!isCurrentSession(c, owner)) return
        // The JID is normalized before it is used as the claim key and parsed.
        val normalized = normalizeUserJid(jid)
        val key = contactActions.claim(owner, c, normalized.lowercase()) ?: return
        // The claim is released when the job completes, whatever the outcome.
        getScope().launch {
            if (!isCurrentSession(c, owner)) return@launch
            // The session is checked again after taking the mutex, since waiting for the lock can
            // outlast a session change.
            contactMutationMutex.withLock {
                try {
                    if (!isCurrentSession(c, owner)) return@launch
                    val targetJid = JidCreate.bareFrom(normalized)
                    val roster = Roster.getInstanceFor(c)
                    val existing = roster.getEntry(targetJid)
                    // Nothing happens when the contact is already subscribed ("both" or "to") or
                    // an outgoing request is pending.
                    if (existing?.type?.name in setOf("both", "to") || existing?.isSubscriptionPending == true) return@launch
                    // A failed privacy lookup shows privacy_unavailable and aborts. Nothing is
                    // sent to the contact.
                    val privacy = fetchPrivacy(targetJid.toString()).getOrElse {
                        showPrivacyError(R.string.privacy_unavailable); return@launch
                    }
                    if (!privacy.canAdd) {
                        showPrivacyError(R.string.privacy_additions_denied); return@launch
                    }
                    if (!isCurrentSession(c, owner)) return@launch
                    roster.createItemAndRequestSubscription(targetJid, name, emptyArray())
                    // When no stored row exists, a new one is built with lastSeen 0 and this
                    // owner, then written through insertContact.
                    val current = contactDao.getContact(targetJid.toString(), owner) ?: Contact(targetJid.toString(), name, ownerJid = owner, lastSeen = 0L)
                    val entry = roster.getEntry(targetJid)
                    contactDao.insertContact(current.copy(name = name ?: current.name, isPending = entry?.type?.name != "both", subscriptionType = entry?.type?.name ?: current.subscriptionType, relationshipState = if (entry?.type?.name == "both") "complete" else "pending_out"))
                } catch (t: CancellationException) {
                    throw t
                } catch (t: Exception) {
                    // Any other failure, including in the roster or database calls, also shows
                    // privacy_unavailable.
                    showPrivacyError(R.string.privacy_unavailable)
                    Log.e(TAG, "Failed to add contact", t)
                }
            }
        }.also { it.invokeOnCompletion { contactActions.release(key) } }
    }

    /**
     * Resets in-memory session state: pending requests, observed presence, query times, action
     * claims and queued last-activity keys. Own presence returns to unavailable. The version bump
     * makes observers re-read.
     */
    fun clear() {
        _subscriptionRequests.value = emptyList()
        observedContactPresence.clear()
        lastActivityQueries.clear()
        contactActions.clear()
        queuedLastActivity.clear()
        _currentPresence.value = StanzaBuilder.buildPresence().ofType(Presence.Type.unavailable).build()
        presenceVersion.update { it + 1 }
    }

    /**
     * Builds a contact straight from the live roster and its presence, not from the database.
     * Returns null with no connection or no roster entry.
     */
    fun getContact(jid: String): Contact? {
        val c = getConnection() ?: return null
        val roster = Roster.getInstanceFor(c)
        val targetJid = JidCreate.bareFrom(jid)
        val entry = roster.getEntry(targetJid) ?: return null
        val presence = roster.getPresence(targetJid)

        return Contact(
            jidString = entry.jid.toString(),
            name = entry.name,
            presenceType = presence.type,
            presenceMode = presence.mode,
            statusText = presence.status,
            isPending = entry.isSubscriptionPending,
            subscriptionType = entry.type?.name ?: "unknown",
            relationshipState = relationshipStateFor(entry.type?.name, entry.isSubscriptionPending),
            ownerJid = getAuthenticatedUserJid() ?: ""
        )
    }

    /**
     * Emits stored contacts again on every database change or presenceVersion bump. Live presence
     * is overlaid only while this owner is signed in; otherwise rows pass through as stored.
     */
    fun getRosterFlow(owner: String): Flow<List<Contact>> {
        return contactDao.getAllContacts(owner).combine(presenceVersion) { dbContacts, _ ->
            val conn = connection
            if (conn != null && conn.isAuthenticated && getAuthenticatedUserJid() == owner) {
                val roster = Roster.getInstanceFor(conn)
                dbContacts.map { contact ->
                    val presence = runCatching {
                        roster.getPresence(JidCreate.bareFrom(contact.jidString))
                    }.getOrNull()
                    contact.copy(
                        presenceType = presence?.type ?: Presence.Type.unavailable,
                        presenceMode = presence?.mode,
                        statusText = presence?.status
                    )
                }
            } else {
                dbContacts
            }
        }
    }

    /**
     * Loads any contact's vCard on the IO dispatcher. Returns null without a connection or when
     * the load fails.
     */
    suspend fun getVCard(jid: String): VCard? = withContext(Dispatchers.IO) {
        val conn = connection ?: return@withContext null
        runCatching {
            VCardManager.getInstanceFor(conn).loadVCard(JidCreate.entityBareFrom(jid))
        }.getOrNull()
    }

    /**
     * readyOwner is cleared before the base class switches connections, so no observer sees the
     * old owner as ready on the new connection.
     */
    override fun onConnectionChanged(newConnection: AbstractXMPPConnection?) {
        readyOwner.value = null
        super.onConnectionChanged(newConnection)
    }

    /**
     * Checks the session, then hands the captured connection, owner and JID to the three-argument
     * rejectSubscription in a coroutine.
     */
    fun rejectSubscription(jid: Jid) {
        val conn = connection ?: return
        if (!conn.isAuthenticated) return
        val owner = getAuthenticatedUserJid() ?: return
        if (!isCurrentSession(conn, owner)) return
        scope.launch {
            rejectSubscription(conn, owner, jid)
        }
    }

    /**
     * Removes the roster entry, sends "unsubscribe" and deletes the stored row. With no roster
     * entry, only the row is deleted.
     */
    fun removeContact(jid: String) {
        val conn = connection ?: return
        if (!conn.isAuthenticated) return
        val owner = getAuthenticatedUserJid() ?: return
        if (!isCurrentSession(conn, owner)) return
        scope.launch {
            if (!isCurrentSession(conn, owner)) return@launch
            try {
                val roster = Roster.getInstanceFor(conn)
                val bareJid = JidCreate.bareFrom(jid)
                val entry = roster.getEntry(bareJid)
                if (entry != null) {
                    roster.removeEntry(entry)
                    val unsubscribePacket = conn.stanzaFactory.buildPresenceStanza()
                        .ofType(Presence.Type.unsubscribe)
                        .to(bareJid)
                        .build()
                    // "unsubscribe" is sent after the roster entry has been removed, to the bare
                    // JID.
                    conn.sendStanza(unsubscribePacket)
                    contactDao.deleteContact(entry.jid.toString(), owner)
                } else {
                    contactDao.deleteContact(bareJid.toString(), owner)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Failed to remove contact", e)
            }
        }
    }

    /**
     * Add a contact using Smack's Roster API
     */
    fun requestContactSubscription(jid: String, name: String?) {
        // Asks a contact for a subscription after a privacy check. A new JID gets a roster item.
        // An existing entry without an outgoing subscription gets a plain "subscribe" presence.
        // Only an already stored row is updated.
        val mConnection = getConnection() ?: return
        if (!mConnection.isAuthenticated) return
        val ownerJid = getAuthenticatedUserJid() ?: return
        if (!isCurrentSession(mConnection, ownerJid)) return
        val submittedTarget = normalizeUserJid(jid)
        val targetKey = submittedTarget.lowercase(Locale.ROOT)
        // Claims without an action tag, keyed by the lowercased normalized JID.
        val actionLease = contactActions.claim(ownerJid, mConnection, targetKey) ?: return
        getScope().launch {
            if (!isCurrentSession(mConnection, ownerJid)) return@launch
            contactMutationMutex.withLock {
                try {
                    if (!isCurrentSession(mConnection, ownerJid)) return@launch
                    val bareJid = JidCreate.bareFrom(submittedTarget)
                    val roster = Roster.getInstanceFor(mConnection)
                    val existingEntry = roster.getEntry(bareJid)
                    // Same skip rule as addContact: type "both" or "to", or an outgoing request
                    // already pending.
                    val hasMutualOrOutboundSubscription = existingEntry?.type?.name in setOf("both", "to") ||
                        existingEntry?.isSubscriptionPending == true
                    if (hasMutualOrOutboundSubscription) return@launch
                    val privacy = fetchPrivacy(bareJid.toString()).getOrElse { showPrivacyError(R.string.privacy_unavailable); return@launch }
                    if (!privacy.canAdd) { showPrivacyError(R.string.privacy_additions_denied); return@launch }
                    if (!isCurrentSession(mConnection, ownerJid)) return@launch
                    if (existingEntry == null) {
                        roster.createItemAndRequestSubscription(bareJid, name, emptyArray())
                    } else {
                        // The entry exists, with type "none" or "from", so only the subscribe
                        // presence is sent. The item stays as it is.
                        mConnection.sendStanza(StanzaBuilder.buildPresence().ofType(Presence.Type.subscribe).to(bareJid).build())
                    }
                    // Unlike addContact, no row is inserted here. A contact not yet stored appears
                    // through the roster sync.
                    contactDao.getContact(bareJid.toString(), ownerJid)?.let { existing ->
                        contactDao.updateContact(existing.copy(
                            isPending = true,
                            subscriptionType = existingEntry?.type?.name ?: existing.subscriptionType,
                            relationshipState = "pending_out"
                        ))
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    Log.e("XmppRosterHandler", "Failed to request contact subscription", error)
                    showPrivacyError(R.string.privacy_unavailable)
                }
            }
        }.invokeOnCompletion {
            // Releases the claim on completion, whether the job succeeded, failed or was
            // cancelled.
            contactActions.release(actionLease)
        }
    }

    /**
     * Resolves a typed name to a JID. It first matches a roster entry by local part or roster name
     * after normalization, and otherwise builds a JID on the owner's domain. Example: "  Alice.B "
     * normalizes to "aliceb", which matches an entry named "Alice B".
     */
    fun resolveContactJidByNickname(nickname: String): String? {
        val normalizedNickname = nicknameLookupKey(nickname)
        if (normalizedNickname.isBlank()) return null
        val connection = getConnection() ?: return null
        val rosterMatch = Roster.getInstanceFor(connection).entries.firstOrNull { entry ->
            nicknameLookupKey(entry.jid.toString().substringBefore("@")) == normalizedNickname ||
                nicknameLookupKey(entry.name.orEmpty()) == normalizedNickname
        }?.jid?.toString()?.takeIf { it.isNotBlank() }
        if (rosterMatch != null) return rosterMatch
        // Not in the roster: build a JID on the owner's domain if the key is a valid local part
        val ownerJid = getAuthenticatedUserJid() ?: return null
        // The domain is the text after the first "@" of the owner JID. It is rejected when blank
        // or when it contains a resource part.
        val domain = ownerJid.substringAfter("@", missingDelimiterValue = "").takeIf { it.isNotBlank() && !it.contains("/") } ?: return null
        // The key has only letters and digits, lowercased. It must be 2 to 64 ASCII characters
        // starting with a letter or digit, so "a" or a non-Latin name gives null, and "aliceb"
        // gives aliceb@ plus the domain.
        return normalizedNickname.takeIf { it.matches(Regex("[a-z0-9][a-z0-9._-]{1,63}")) }?.let { "$it@$domain" }
    }

    fun setContactFavorite(jid: String, isFavorite: Boolean) {
        // The owner is captured now, and the write is dropped if another account is signed in when
        // the coroutine runs.
        val ownerJid = getAuthenticatedUserJid() ?: return
        getScope().launch {
            if (getAuthenticatedUserJid() == ownerJid) contactDao.setFavorite(jid, ownerJid, isFavorite)
        }
    }

    // Roster and presence handling for the XMPP connection: roster and presence listeners,
    // the user's own profile vCard and the user's own presence.

    fun setupPresenceListener() {
        // Registers, once per connection, a listener that passes every presence stanza to
        // handleContactPresence for the current owner.
        val connection = getConnection() ?: return
        if (!presenceListenerConnections.add(connection)) return

        connection.addAsyncStanzaListener({ packet ->
            val presence = packet as Presence
            // Stanzas that arrive while no owner is signed in are ignored.
            val userJid = getAuthenticatedUserJid()?.takeIf { it.isNotBlank() } ?: return@addAsyncStanzaListener
            handleContactPresence(presence, userJid)
        }, StanzaTypeFilter.PRESENCE)
    }

    /**
     * Configures the roster for an authenticated connection, registers the listeners once per
     * connection and starts a pruning sync. If the roster is not loaded, it asks for a reload
     * first.
     */
    fun setupRoster() {
        val connection = getConnection()
        if (connection == null || !connection.isAuthenticated) return

        val roster = Roster.getInstanceFor(connection)
        // Manual mode leaves incoming subscription requests to this handler, which shows or
        // auto-acknowledges them in onPresenceReceived.
        roster.setSubscriptionMode(Roster.SubscriptionMode.manual)

        val ownerJid = getAuthenticatedUserJid() ?: return

        // Initial sync of the authenticated account's contacts.
        scope.launch {
            // This first pass returns early while the roster is still unloaded. The loaded
            // listener or the direct call at the end covers that case.
            try {
                syncRosterToDb(roster, ownerJid, pruneMissing = true, expectedConnection = connection)
            } catch (e: Exception) {
                Log.e(TAG, "Roster initialization failed", e)
            }
        }

        // add returns false when listeners are already attached to this connection, so repeated
        // setup does not double them.
        if (rosterListenerConnections.add(connection)) {
            // Subscription requests, answers and privacy denials arrive as presence stanzas.
            connection.addAsyncStanzaListener({ stanza -> onPresenceReceived(this, connection, stanza) }, StanzaTypeFilter.PRESENCE)
            roster.addRosterLoadedListener(object : RosterLoadedListener {
                override fun onRosterLoaded(loadedRoster: Roster) {
                    // Every completed load runs a full sync with pruning.
                    syncRosterToDb(loadedRoster, ownerJid, pruneMissing = true, expectedConnection = connection)
                }
                override fun onRosterLoadingFailed(exception: Exception) {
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
                    // Deleted addresses are reduced to bare JID strings before being marked.
                    val jids = addresses?.map { it.asBareJid().toString() } ?: emptyList()
                    val rosterSnapshotConnection = connection
                    scope.launch {
                        try {
                            // Runs in its own coroutine, separate from the resync launched below,
                            // so the two can finish in either order.
                            markEntriesDeleted(jids, ownerJid)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            Log.e(TAG, "Roster deletion write failed", e)
                        }
                    }
                    syncRosterToDb(roster, ownerJid, expectedConnection = rosterSnapshotConnection)
                }
                override fun entriesUpdated(addresses: Collection<Jid>?) {
                    val rosterSnapshotConnection = connection
                    syncRosterToDb(roster, ownerJid, expectedConnection = rosterSnapshotConnection)
                }
                override fun presenceChanged(presence: Presence) {
                    // Presence changes from the roster update transition tracking and trigger
                    // getRosterFlow.
                    handleContactPresence(presence, ownerJid)
                    presenceVersion.update { it + 1 }
                }
            })
        }

        // For an unloaded roster a reload is started and setup returns. The sync then comes from
        // onRosterLoaded.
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
        // The roster is already loaded, so a pruning sync starts directly, alongside the one
        // launched above.
        syncRosterToDb(roster, ownerJid, pruneMissing = true, expectedConnection = connection)
    }

    /**
     * Reads the account's own vCard, applies the changes through profileVCardForSave and saves it.
     * Returns true only after a save succeeded.
     */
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
        // The reply timeout is raised to at least 20 s for this save and restored in finally, even
        // on failure.
        connection.replyTimeout = maxOf(previousTimeout, VCARD_SAVE_TIMEOUT_MS)
        try {
            // Start from the server's current vCard.
            val currentCard = try {
                // Without the current card nothing is saved and false is returned.
                vCardManager.loadVCard()
            } catch (e: Exception) {
                // Without the current card the save is cancelled.
                Log.w(TAG, "Profile read failed; save cancelled", e)
                return@withContext false
            }

            val updatedCard = profileVCardForSave(
                existing = currentCard,
                nickname = nickname,
                bio = bio,
                avatarBytes = avatarBytes,
                removeAvatar = removeAvatar
            )

            // Retry once on a missing response while the connection is still authenticated.
            var attempt = 0
            // At most two save attempts. Only a first NoResponseException on a still authenticated
            // connection is retried after 750 ms. Any other error, or a second failure, returns
            // false.
            while (true) {
                try {
                    vCardManager.saveVCard(updatedCard)
                    return@withContext true
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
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
            // Restores the timeout the connection had before this call.
            connection.replyTimeout = previousTimeout
        }
    }

    /**
     * Builds and sends own presence. Available presence updates local state at once, and the send
     * happens in a coroutine.
     */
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
            // This presence object becomes the token that the launched send compares by identity.
            latestOwnPresence.value = presence
            _currentPresence.value = presence
            presenceVersion.update { it + 1 }
        }
        scope.launch {
            try {
                if (getConnection() !== connection) return@launch
                // Example: available A and then available B in quick succession. If A's coroutine
                // runs after B was recorded, it skips, so only B is sent. Other presence types are
                // always sent.
                if (type == Presence.Type.available && latestOwnPresence.value !== presence) {
                    return@launch
                }
                connection.sendStanza(presence)
            } catch (e: Throwable) {
                Log.e(TAG, "Failed to update presence", e)
            }
        }
    }

    /**
     * One queued last-activity lookup: a contact JID and the owner it belongs to.
     */
    data class LastActivityRequest(val jid: String, val owner: String)
}
