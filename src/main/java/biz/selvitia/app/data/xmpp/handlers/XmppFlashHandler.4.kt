package biz.selvitia.app.data.xmpp.handlers

import android.content.SharedPreferences
import biz.selvitia.app.core.security.FlashMediaCrypto
import biz.selvitia.app.data.local.dao.FlashPostDao
import biz.selvitia.app.features.flashes.model.FlashDeliveryState
import biz.selvitia.app.features.flashes.model.FlashPost
import biz.selvitia.app.features.flashes.model.FlashViewReceipt
import biz.selvitia.app.features.flashes.model.FlashViewReceiptState
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.jivesoftware.smack.AbstractXMPPConnection

class XmppFlashHandler(
    private val flashPostDao: FlashPostDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val deletions: SharedPreferences,
) : XmppBaseHandler() {

    private var archiveBlocked: Set<String>? = null
    private val expiryJobs = ConcurrentHashMap<String, Job>()
    private val listenerConnections = ConcurrentHashMap<AbstractXMPPConnection, Boolean>()

    override fun onConnectionChanged(newConnection: AbstractXMPPConnection?) {
        // Cleared on every connection change so a blocklist loaded for an earlier connection is
        // never reused; prepareArchiveReplay must run again after each change.
        archiveBlocked = null
        super.onConnectionChanged(newConnection)
        if (newConnection == null) {
            listenerConnections.clear()
        } else if (listenerConnections.putIfAbsent(newConnection, true) == null) {
            setupListener(newConnection)
            scope.launch { restoreOwnerState() }
        }
    }

    // Loads the blocklist ahead of an archive replay; requires an authenticated connection.
    suspend fun prepareArchiveReplay() {
        archiveBlocked = loadBlockedJids(connection?.takeIf(AbstractXMPPConnection::isAuthenticated) ?: error("not_authenticated"))
    }

    suspend fun delete(post: FlashPost): Unit = withContext(Dispatchers.IO) {
        val owner = getAuthenticatedUserJid() ?: return@withContext
        // Author-only delete of our own posts.
        if (!post.isMine || !post.ownerJid.equals(owner, ignoreCase = true)) return@withContext
        // The deletion tombstone (valid for 24h) is written before anything is sent.
        deletions.edit().putLong(deletionKey(owner, post.authorJid, post.id), System.currentTimeMillis() + 86_400_000L).commit()
        val deleting = post.copy(deliveryState = FlashDeliveryState.DELETING.wireValue)
        flashPostDao.upsert(deleting)
        // Cancels any scheduled expiry for this post so it cannot act on a row already marked
        // DELETING.
        expiryJobs.remove(expiryKey(post))?.cancel()
        // The local media file goes with the post.
        FlashMediaCrypto.deletePrivateFile(context, post.localMediaPath)
        // Without an authenticated connection, the row stays in DELETING state with its tombstone.
        val activeConnection = connection?.takeIf(AbstractXMPPConnection::isAuthenticated) ?: return@withContext
        dispatchDeletion(deleting, activeConnection).onSuccess {
            // Deletion dispatched: the local receipts and row can go. The tombstone entry
            // stays until its 24h expiry.
            flashPostDao.deleteViewReceipts(owner, post.id)
            flashPostDao.delete(post.id, owner)
        }
    }

    fun markSeen(post: FlashPost) {
        val owner = getAuthenticatedUserJid() ?: return
        // Only others' posts held under the current owner get receipts.
        if (post.isMine || !post.ownerJid.equals(owner, ignoreCase = true)) return
        // Record a pending view receipt only once per post, then dispatch it when connected.
        scope.launch {
            val current = flashPostDao.get(post.id, owner) ?: return@launch
            // An existing seenAt makes repeat calls no-ops; expired posts get no receipt.
            if (current.seenAt != null || current.expiresAt <= System.currentTimeMillis()) return@launch
            val seenAt = System.currentTimeMillis()
            val receipt =
                FlashViewReceipt(
                    ownerJid = owner,
                    flashId = current.id,
                    authorJid = current.authorJid,
                    viewerJid = owner,
                    seenAt = seenAt,
                    flashExpiresAt = current.expiresAt,
                    deliveryState = FlashViewReceiptState.PENDING.wireValue
                )
            // Stored as PENDING first, so the receipt exists locally even when nothing is
            // dispatched.
            flashPostDao.insertViewReceipt(receipt)
            flashPostDao.markSeen(current.id, owner, seenAt)
            connection?.takeIf { it.isAuthenticated }?.let { dispatchViewReceipt(receipt, it) }
        }
    }

    fun observeActive(ownerJid: String?): Flow<List<FlashPost>> =
        ownerJid?.let { flashPostDao.observeActive(it, System.currentTimeMillis(), 500) } ?: emptyFlow()

    fun observeViewReceipts(ownerJid: String?, flashId: String): Flow<List<FlashViewReceipt>> = ownerJid?.let { flashPostDao.observeViewReceipts(it, flashId) } ?: emptyFlow()
}
