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

    /**
     * Manages contact-related XMPP stanza handling.
     */
    internal class XmppRosterHandler(
        context: Context,
        scope: CoroutineScope,
        internal val contactDao: ContactDao,
        internal val getAuthenticatedUserJid: () -> String,
        private val normalizeUserJid: (String) -> String,
        private val onFavoriteContactBecameOnline: (Contact) -> Unit,
        private val onSubscriptionRequest: (String) -> Unit,
        private val fetchPrivacy: suspend (String) -> Result<AccountPrivacy>,
        private val showPrivacyError: (Int) -> Unit
    ) : XmppBaseHandler(context, scope) {
        private companion object {
            const val LAST_ACTIVITY_EVENT_DEBOUNCE_MS = 10_000L
            const val LAST_ACTIVITY_OFFLINE_DELAY_MS = 1_000L
            /**
             * 300,000 ms is five minutes.
             */
            const val LAST_ACTIVITY_REFRESH_MS = 300_000L
            const val VCARD_SAVE_TIMEOUT_MS = 20_000L
        }

        private val _subscriptionRequests = MutableStateFlow<List<Jid>>(emptyList())
        val subscriptionRequests: StateFlow<List<Jid>> = _subscriptionRequests.asStateFlow()

        /**
         * Starts as unavailable until a presence is set.
         */
        private val _currentPresence = MutableStateFlow<Presence>(
            StanzaBuilder.buildPresence().ofType(Presence.Type.unavailable).build()
        )
        private val currentPresence: StateFlow<Presence> = _currentPresence.asStateFlow()

        private val readyOwner = MutableStateFlow<String?>(null)
        private val presenceVersion = MutableStateFlow(0L)
        private val observedContactPresence = java.util.concurrent.ConcurrentHashMap<String, Boolean>()

        private val lastActivityQueries = ConcurrentHashMap<String, Long>()
        private val contactMutationMutex = kotlinx.coroutines.sync.Mutex()
        private val contactActions = ContactActionGate()
        private val queuedLastActivity = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
        /**
         * Unlimited capacity, so queuing a request never suspends the sender.
         */
        private val lastActivityQueue = Channel<LastActivityRequest>(Channel.UNLIMITED)
        private val rosterListenerConnections = Collections.newSetFromMap(
            ConcurrentHashMap<AbstractXMPPConnection, Boolean>()
        )
        private val presenceListenerConnections = Collections.newSetFromMap(
            ConcurrentHashMap<AbstractXMPPConnection, Boolean>()
        )
        /**
         * Bounded at 128 entries, so a send suspends once the queue is full. Three workers with a
         * 150 ms pause load at most about 20 profiles per second.
         */
        private val profileQueue = Channel<Pair<String, String>>(128)
        private val queuedProfiles = Collections.newSetFromMap(
            ConcurrentHashMap<Pair<String, String>, Boolean>()
        )

        init {
            // Parallel vCard workers; entries for an owner that is no longer the
            // authenticated account are drained without loading.
            repeat(3) {
                scope.launch {
                    for ((jid, owner) in profileQueue) {
                        try {
                            if (getAuthenticatedUserJid() == owner) {
                                val connection = getConnection()
                                // With no authenticated connection the entry is dropped rather
                                // than retried.
                                if (connection != null && connection.isAuthenticated) {
                                    fetchAndStoreVCard(jid, owner)
                                }
                            }
                        } catch (e: CancellationException) {
                            // Rethrow cancellation so that stopping the scope ends this worker.
                            // The generic catch below would otherwise swallow it and keep the loop
                            // running.
                            throw e
                        } catch (e: Exception) {
                            // Best effort profile load.
                        } finally {
                            // Always clear the dedupe key, even when the load was skipped or
                            // failed, so the same jid and owner can be queued again later.
                            queuedProfiles.remove(jid to owner)
                        }

                        // Short pause between loads.
                        delay(150)
                    }
                }
            }
        }

        init {
            // Parallel last-activity workers draining the request queue.
            repeat(4) {
                scope.launch {
                    for (request in lastActivityQueue) {
                        try {
                            refreshLastActivity(request.jid, request.owner)
                        } finally {
                            // Removal only matches if the entry was added in this same owner|jid
                            // form.
                            queuedLastActivity.remove(request.owner + "|" + request.jid)
                        }
                        // Each worker pauses 150 ms after a request, so four workers start at most
                        // about 26 requests per second, plus the time each request takes.
                        delay(150)
                    }
                }
            }
        }

    }
