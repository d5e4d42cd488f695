package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import biz.selvitia.app.data.local.dao.ContactDao
import biz.selvitia.app.features.roster.model.Contact
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smackx.vcardtemp.VCardManager
import org.jivesoftware.smackx.vcardtemp.packet.VCard
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate

class XmppRosterHandler(
    private val contactDao: ContactDao,
    private val getAuthenticatedUserJid: () -> String?
) : XmppBaseHandler() {

    private companion object {
        private const val TAG = "XmppRosterHandler"
    }

    private val _subscriptionRequests = MutableStateFlow<List<Jid>>(emptyList())
    val subscriptionRequests: StateFlow<List<Jid>> = _subscriptionRequests.asStateFlow()

    private val readyOwner = MutableStateFlow<String?>(null)
    private val presenceVersion = MutableStateFlow(0L)

    fun getRosterFlow(owner: String): Flow<List<Contact>> {
        // presenceVersion only forces a re-emission; its value is ignored, so bumping it re-reads
        // live presence over the same database rows.
        return contactDao.getAllContacts(owner).combine(presenceVersion) { dbContacts, _ ->
            val conn = connection
            // Live presence is overlaid only when the connection is authenticated as this owner;
            // otherwise the stored contacts pass through unchanged.
            if (conn != null && conn.isAuthenticated && getAuthenticatedUserJid() == owner) {
                val roster = Roster.getInstanceFor(conn)
                dbContacts.map { contact ->
                    val presence = runCatching {
                        roster.getPresence(JidCreate.bareFrom(contact.jidString))
                    }.getOrNull()
                    contact.copy(
                        type = presence?.type ?: Presence.Type.unavailable,
                        mode = presence?.mode,
                        status = presence?.status
                    )
                }
            } else {
                dbContacts
            }
        }
    }

    suspend fun getVCard(jid: String): VCard? = withContext(Dispatchers.IO) {
        val conn = connection ?: return@withContext null
        runCatching {
            VCardManager.getInstanceFor(conn).loadVCard(JidCreate.entityBareFrom(jid))
        }.getOrNull()
    }

    override fun onConnectionChanged(newConnection: AbstractXMPPConnection?) {
        // Readiness belongs to the previous connection, so it is cleared before the base handler
        // takes the new one.
        readyOwner.value = null
        super.onConnectionChanged(newConnection)
    }

    fun rejectSubscription(jid: Jid) {
        val conn = connection ?: return
        if (!conn.isAuthenticated) return
        val owner = getAuthenticatedUserJid() ?: return
        if (!isCurrentSession(conn, owner)) return
        scope.launch {
            rejectSubscriptionFromScope(conn, owner, jid)
        }
    }

    fun removeContact(jid: String) {
        val conn = connection ?: return
        if (!conn.isAuthenticated) return
        val owner = getAuthenticatedUserJid() ?: return
        if (!isCurrentSession(conn, owner)) return
        scope.launch {
            // Checked again because the session may change between launch and the coroutine
            // running.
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
                    conn.sendStanza(unsubscribePacket)
                    // Reached only after removeEntry succeeds and the unsubscribe is sent; if
                    // either throws, the local row stays.
                    contactDao.deleteContact(entry.jid.toString(), owner)
                } else {
                    // Without a roster entry, the local row is still dropped.
                    contactDao.deleteContact(bareJid.toString(), owner)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Failed to remove contact", e)
            }
        }
    }

}
