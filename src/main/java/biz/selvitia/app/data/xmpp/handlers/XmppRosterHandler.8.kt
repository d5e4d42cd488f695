package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.AccountPrivacy
import biz.selvitia.app.data.local.dao.ContactDao
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.roster.RosterEntry
import org.jxmpp.jid.impl.JidCreate

class XmppRosterHandler(
    private val contactDao: ContactDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val normalizeUserJid: (String) -> String,
    private val fetchPrivacy: suspend (String) -> Result<AccountPrivacy>,
    private val showPrivacyError: (Int) -> Unit,
    private val contactMutationMutex: Mutex,
    private val contactActions: ContactActionGate
) : XmppBaseHandler() {

    /**
     * Add a contact using Smack's Roster API
     */
    fun requestContactSubscription(jid: String, name: String?) {
        val mConnection = getConnection() ?: return
        if (!mConnection.isAuthenticated) return
        val ownerJid = getAuthenticatedUserJid() ?: return
        if (!isCurrentSession(mConnection, ownerJid)) return
        val submittedTarget = normalizeUserJid(jid)
        // Lowercased so that differently cased forms of one JID share a lease.
        val targetKey = submittedTarget.lowercase(Locale.ROOT)
        // A null lease means an action for this target is already claimed, so the request is
        // dropped.
        val actionLease = contactActions.claim(ownerJid, mConnection, targetKey) ?: return
        getScope().launch {
            if (!isCurrentSession(mConnection, ownerJid)) return@launch
            contactMutationMutex.withLock {
                try {
                    // Checked again after taking the mutex, because the wait can outlast the
                    // session that queued this request.
                    if (!isCurrentSession(mConnection, ownerJid)) return@launch
                    val bareJid = JidCreate.bareFrom(submittedTarget)
                    val roster = Roster.getInstanceFor(mConnection)
                    val existingEntry = roster.getEntry(bareJid)
                    // An outbound or mutual subscription, or one already pending, needs no new
                    // request.
                    val hasMutualOrOutboundSubscription = existingEntry?.type?.name in setOf("both", "to") ||
                        existingEntry?.isSubscriptionPending == true
                    if (hasMutualOrOutboundSubscription) return@launch
                    val privacy = fetchPrivacy(bareJid.toString()).getOrElse { showPrivacyError(R.string.privacy_unavailable); return@launch }
                    if (!privacy.canAdd) { showPrivacyError(R.string.privacy_additions_denied); return@launch }
                    // The privacy fetch suspends, so the session is checked once more before
                    // anything is sent.
                    if (!isCurrentSession(mConnection, ownerJid)) return@launch
                    if (existingEntry == null) {
                        roster.createItemAndRequestSubscription(bareJid, name, emptyArray())
                    } else {
                        // The entry already exists, so only the subscribe presence is sent and its
                        // roster name is kept.
                        mConnection.sendStanza(StanzaBuilder.buildPresence().ofType(Presence.Type.subscribe).to(bareJid).build())
                    }
                    // Only an existing local row is updated. No row is created here.
                    contactDao.getContact(bareJid.toString(), ownerJid)?.let { existing ->
                        contactDao.updateContact(existing.copy(
                            pendingOut = true,
                            subscriptionType = existingEntry?.type?.name ?: existing.subscriptionType,
                            ask = "pending_out"
                        ))
                    }
                } catch (error: CancellationException) {
                    // Rethrown so that cancellation is not swallowed by the general catch below.
                    throw error
                } catch (error: Exception) {
                    Log.e("XmppRosterHandler", "Failed to request contact subscription", error)
                    showPrivacyError(R.string.privacy_unavailable)
                }
            }
        }.invokeOnCompletion {
            // Runs on every outcome, including early returns, failures and cancellation, so the
            // lease for this target is always freed.
            contactActions.release(actionLease)
        }
    }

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
        val domain = ownerJid.substringAfter("@", missingDelimiterValue = "").takeIf { it.isNotBlank() && !it.contains("/") } ?: return null
        // The key needs 2 to 64 characters with a letter or digit first. For example "ab" on owner
        // "me@host" gives "ab@host".
        return normalizedNickname.takeIf { it.matches(Regex("[a-z0-9][a-z0-9._-]{1,63}")) }?.let { "$it@$domain" }
    }

    fun setContactFavorite(jid: String, isFavorite: Boolean) {
        val ownerJid = getAuthenticatedUserJid() ?: return
        getScope().launch {
            // Skipped if the user changed before the coroutine ran.
            if (getAuthenticatedUserJid() == ownerJid) contactDao.setFavorite(jid, ownerJid, isFavorite)
        }
    }

}
