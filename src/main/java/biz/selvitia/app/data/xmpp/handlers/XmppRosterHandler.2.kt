package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.data.local.dao.ContactDao
import biz.selvitia.app.features.roster.model.Contact
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smackx.vcardtemp.VCardManager
import org.jxmpp.jid.impl.JidCreate

class XmppRosterHandler(
    private val contactDao: ContactDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val onFavoriteContactBecameOnline: (Contact) -> Unit = {}
) : XmppBaseHandler() {

    private val observedContactPresence = ConcurrentHashMap<String, Boolean>()
    private val contactActions = ContactActionGate()
    private val queuedLastActivity = ConcurrentHashMap.newKeySet<String>()
    private val lastActivityQueue = Channel<LastActivityRequest>(capacity = 512)
    private val profileQueue = Channel<Pair<String, String>>(capacity = 256)
    private val queuedProfiles = ConcurrentHashMap.newKeySet<Pair<String, String>>()

    private suspend fun fetchAndStoreVCard(jid: String, owner: String) {
        val connection = getConnection() ?: return
        if (!connection.isAuthenticated || getAuthenticatedUserJid() != owner) return

        val vCard = try {
            // runInterruptible lets cancellation interrupt the blocking vCard request on the IO
            // thread.
            kotlinx.coroutines.runInterruptible(Dispatchers.IO) {
                VCardManager.getInstanceFor(connection).loadVCard(JidCreate.entityBareFrom(jid))
            }
        } catch (cancelled: CancellationException) {
            // Rethrown before the generic catch so that cancelling the coroutine is not swallowed
            // and treated as a failed load.
            throw cancelled
        } catch (_: Exception) {
            return
        }
        // The session may have changed while the vCard was loading.
        if (getConnection() !== connection || getAuthenticatedUserJid() != owner) return

        val nickname = vCard.nickName
        val description = vCard.getField("DESC")

        contactDao.getContact(jid, owner)?.let { contact ->
            contactDao.updateContact(
                contact.copy(
                    nickname = nickname,
                    description = description
                )
            )
        }
    }

    private fun handleContactPresence(presence: Presence?, owner: String) {
        val contactJid = presence?.from?.asBareJid()?.toString() ?: return
        val connection = getConnection() ?: return
        val roster = Roster.getInstanceFor(connection)
        // Uses the roster's combined presence for the bare JID rather than this stanza's type, so
        // one resource going offline does not mark the contact offline.
        val isOnline = roster.getPresence(JidCreate.bareFrom(contactJid)).type == Presence.Type.available
        // put returns the previous value, or null the first time the contact is seen.
        val wasOnline = observedContactPresence.put(contactJid, isOnline)
        scope.launch {
            val contact = contactDao.getContact(contactJid, owner) ?: return@launch
            if (isOnline) {
                // Requires a previously observed offline state, so a contact first seen online
                // does not trigger the callback.
                val becameOnline = wasOnline == false &&
                    contact.isFavorite &&
                    contact.relationshipState == "complete"
                if (becameOnline) {
                    onFavoriteContactBecameOnline(contact)
                }
                return@launch
            }

            val becameOfflineAfterObservedOnline =
                contact.relationshipState == "complete" &&
                    wasOnline != false
            if (becameOfflineAfterObservedOnline) {
                // Give the roster a moment before treating the contact as offline.
                delay(1000)
                // Skips the refresh if the contact came back online during the delay.
                if (roster.getPresence(JidCreate.bareFrom(contactJid)).type != Presence.Type.available) {
                    refreshLastActivity(contactJid, owner, force = true)
                }
            }
        }
    }

    private fun isCurrentSession(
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

    class LastActivityRequest(val jid: String, val owner: String)

    private fun queueLastActivity(contactJid: String, owner: String) {
        val target = "$owner|$contactJid"
        // A pending request for the same owner and contact is not queued twice.
        if (!queuedLastActivity.add(target)) return
        val queued = lastActivityQueue.trySend(LastActivityRequest(contactJid, owner)).isSuccess
        // Frees the key when the channel is full so a later call can queue it again.
        if (!queued) queuedLastActivity.remove(target)
    }

    private fun queueProfile(jid: String, owner: String) {
        val target = jid to owner
        if (!queuedProfiles.add(target)) return
        val queued = profileQueue.trySend(target).isSuccess
        // Frees the key when the channel is full so a later call can queue it again.
        if (!queued) queuedProfiles.remove(target)
    }

}
