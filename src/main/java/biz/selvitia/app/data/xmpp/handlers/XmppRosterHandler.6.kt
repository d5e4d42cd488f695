package biz.selvitia.app.data.xmpp.handlers

import android.util.Log

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.AccountPrivacy
import biz.selvitia.app.data.local.dao.ContactDao
import biz.selvitia.app.features.roster.model.Contact

import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jivesoftware.smack.roster.Roster
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate

/**
 * XMPP Handler for roster (contacts/friends) management.
 */
class XmppRosterHandler(
    private val contactDao: ContactDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val normalizeUserJid: (String) -> String,
    private val fetchPrivacy: suspend (String) -> Result<AccountPrivacy>,
    private val showPrivacyError: (Int) -> Unit
) : XmppBaseHandler() {

    companion object {
        private const val TAG = "XmppRosterHandler"
    }

    // Internal state
    private val _subscriptionRequests = MutableStateFlow<List<Jid>>(emptyList())
    /**
     * Starts as unavailable, and clear() restores the same value.
     */
    private val _currentPresence = MutableStateFlow(
        StanzaBuilder.buildPresence()
            .ofType(Presence.Type.unavailable)
            .build()
    )
    val currentPresence: StateFlow<Presence> = _currentPresence.asStateFlow()
    val readyOwner = MutableStateFlow<String?>(null)
    private val presenceVersion = MutableStateFlow(0L)
    private val observedContactPresence = ConcurrentHashMap<String, Boolean>()
    private val lastActivityQueries = ConcurrentHashMap<String, Long>()

    private val contactMutationMutex = Mutex()
    private val contactActions = ContactActionGate()
    private val queuedLastActivity = ConcurrentHashMap.newKeySet<String>()
    fun addContact(jid: String, name: String?) {
        val c = getConnection() ?: return
        if (!c.isAuthenticated) return
        val owner = getAuthenticatedUserJid() ?: return
        if (!isCurrentSession(c, owner)) return
        val normalized = normalizeUserJid(jid)
        // Returns null while the same owner, connection and case-folded JID already has an add in
        // flight, so repeated taps start only one job. The key is released when the job completes,
        // whether it succeeds, fails or is cancelled.
        val key = contactActions.claim(owner, c, normalized.lowercase()) ?: return
        getScope().launch {
            if (!isCurrentSession(c, owner)) return@launch
            // Only one roster mutation runs at a time, even for different contacts.
            contactMutationMutex.withLock {
                try {
                    // Checked again after waiting for the mutex, and at 79 after the privacy
                    // fetch, because the session can change at either suspension point.
                    if (!isCurrentSession(c, owner)) return@launch
                    val targetJid = JidCreate.bareFrom(normalized)
                    val roster = Roster.getInstanceFor(c)
                    val existing = roster.getEntry(targetJid)
                    // Nothing is sent if we already receive presence ("both" or "to") or a request
                    // is still pending.
                    if (existing?.type?.name in setOf("both", "to") || existing?.isSubscriptionPending == true) return@launch
                    val privacy = fetchPrivacy(targetJid.toString()).getOrElse {
                        showPrivacyError(R.string.privacy_unavailable); return@launch
                    }
                    if (!privacy.canAdd) {
                        showPrivacyError(R.string.privacy_additions_denied); return@launch
                    }
                    if (!isCurrentSession(c, owner)) return@launch
                    roster.createItemAndRequestSubscription(targetJid, name, emptyArray())
                    // With no stored row, a new contact is created with lastSeenAt 0.
                    val current = contactDao.getContact(targetJid.toString(), owner) ?: Contact(targetJid.toString(), name, ownerJid = owner, lastSeenAt = 0L)
                    val entry = roster.getEntry(targetJid)
                    contactDao.insertContact(current.copy(name = name ?: current.name, isInRoster = entry?.type?.name != "both", subscriptionType = entry?.type?.name ?: current.subscriptionType, subscriptionState = if (entry?.type?.name == "both") "complete" else "pending_out"))
                } catch (t: CancellationException) {
                    throw t
                } catch (t: Exception) {
                    showPrivacyError(R.string.privacy_unavailable)
                    Log.e(TAG, "Failed to add contact", t)
                }
            }
        }.also { it.invokeOnCompletion { contactActions.release(key) } }
    }

    fun clear() {
        _subscriptionRequests.value = emptyList()
        observedContactPresence.clear()
        lastActivityQueries.clear()
        contactActions.clear()
        queuedLastActivity.clear()
        _currentPresence.value = StanzaBuilder.buildPresence().ofType(Presence.Type.unavailable).build()
        // Bumped so that collectors keyed on the version see the reset even when the presence
        // value is unchanged.
        presenceVersion.update { it + 1 }
    }

    /**
     * Returns null with no connection or when the JID has no roster entry. ownerJid is empty when
     * no user is authenticated.
     */
    fun getContact(jid: String): Contact? {
        val c = getConnection() ?: return null
        val roster = Roster.getInstanceFor(c)
        val targetJid = JidCreate.bareFrom(jid)
        val entry = roster.getEntry(targetJid) ?: return null
        val presence = roster.getPresence(targetJid)
        
        return Contact(
            jid = entry.jid.toString(),
            name = entry.name,
            status = presence.type,
            mode = presence.mode,
            description = presence.status,
            isInRoster = entry.isSubscriptionPending,
            subscriptionType = entry.type?.name ?: "unknown",
            subscriptionState = relationshipStateFor(entry.type?.name, entry.isSubscriptionPending),
            ownerJid = getAuthenticatedUserJid() ?: ""
        )
    }
}
