/*
 * Handles chat traffic over an XMPP connection: it retries pending outgoing messages, exposes a
 * chat-state flow per jid, stores archive query results and restores the whole account archive.
 * When a different connection instance is supplied, per-connection state is dropped: carbon setup,
 * displayed markers, outgoing transport and room recoveries. Account-wide restores run one at a
 * time under a mutex.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.data.xmpp.sync.CarbonSessionSetup
import biz.selvitia.app.data.xmpp.sync.OutgoingTransportDelivery
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.security.messages.EncryptedInboxMessage
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.mam.element.MamElements

class XmppChatHandler(
    internal val chatMessageDao: ChatMessageDao,
    internal val getAuthenticatedUserJid: () -> String?,
    private val outgoingTransport: OutgoingTransportDelivery,
    private val carbonSetup: CarbonSessionSetup,
    val carbonsReady: StateFlow<Boolean>,
) : XmppBaseHandler() {

    var onArchivedFlash: (suspend (Message, String, AbstractXMPPConnection) -> Unit)? = null

    // Serializes account-wide archive restores.
    private val accountRestoreMutex = kotlinx.coroutines.sync.Mutex()

    /**
     * Each entry owns a task. When the connection instance changes, every task is cancelled and
     * the map is emptied, so no recovery outlives its connection.
     */
    private val roomRecoveries = ConcurrentHashMap<String, RoomRecovery>()

    private val displayedMarkers: MutableMap<String, String> = ConcurrentHashMap()

    suspend fun flushPendingMessages() {
        // With no authenticated user, the method returns before querying the DAO.
        val owner = getAuthenticatedUserJid() ?: return
        // Group-chat rows are skipped. Each remaining pending message is delivered again with null
        // as the second argument and with errors hidden.
        chatMessageDao.getPendingOutgoing(owner)
            .filterNot { it.isGroupChat }
            .forEach { deliverPending(it, null, showErrors = false) }
    }

    fun getChatStateFlow(jid: String): Flow<ChatState> = callbackFlow { chatStateCallback(jid) }

    /**
     * Stores a batch of MAM results. Unencrypted flash messages are ingested on their own first;
     * all other items go through [ChatMessageDao.archiveBatch] in chunks of 100.
     */
    internal suspend fun ingestArchived(
        messages: List<MamElements.MamResultExtension>,
        ownerJid: String,
        activeConnection: AbstractXMPPConnection,
        jid: String,
        isGroupChat: Boolean,
        incomingStatus: MessageStatus,
    ) {
        // Separate flashes from bulk messages.
        val flashes = mutableListOf<MamElements.MamResultExtension>()
        val normals = mutableListOf<MamElements.MamResultExtension>()
        for (item in messages) {
            val fwd = item.forwarded
            val inner = fwd.forwardedStanza as? Message
            // Encrypted messages are never treated as flashes.
            if (inner != null && !EncryptedInboxMessage.isEncrypted(inner)) {
                // An item counts as a flash only if its forwarded stanza is a Message, is
                // unencrypted and carries this extension. Anything else, including non-Message
                // stanzas, falls through to normals.
                if (inner.getExtensionElement("flash", "urn:selvitia:flash:1") != null) {
                    flashes.add(item)
                    continue
                }
            }
            normals.add(item)
        }

        // Flashes are stored first, each outside any archiveBatch call.
        ingestArchiveItems(flashes, ownerJid, activeConnection, jid, isGroupChat, incomingStatus)

        // For example, 250 normal items become three archiveBatch calls, holding 100, 100 and 50
        // items.
        normals.chunked(100).forEach { chunk ->
            chatMessageDao.archiveBatch {
                ingestArchiveItems(chunk, ownerJid, activeConnection, jid, isGroupChat, incomingStatus)
            }
        }
    }

    override fun onConnectionChanged(newConnection: AbstractXMPPConnection?) {
        // Reset per-connection state only when the connection instance actually changes.
        if (getConnection() !== newConnection) {
            carbonSetup.reset()
            displayedMarkers.clear()
            // This runs before the superclass hook, so getConnection() here still returns the
            // connection being replaced.
            outgoingTransport.reset(getConnection())
            // Cancel room recoveries bound to the old connection.
            roomRecoveries.values.forEach { it.task.cancel() }
            roomRecoveries.clear()
        }
        // The superclass hook runs on every call, even when the instance is unchanged.
        super.onConnectionChanged(newConnection)
    }

    /**
     * Restores the archive for the whole account; the empty jid lets the query span all peers.
     * Runs under [accountRestoreMutex].
     */
    suspend fun restoreAccountArchive(
        activeConnection: AbstractXMPPConnection,
        owner: String,
        recent: Boolean,
        onPage: (added: Int) -> Unit,
    ) = accountRestoreMutex.withLock {
        // The recent flag is passed through, and onPage is handed to restoreArchive for its
        // per-page counts.
        restoreArchive(activeConnection, owner, "", false, onPage, recent)
    }
}
