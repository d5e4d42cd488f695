package biz.selvitia.app.data.xmpp.handlers

import android.content.SharedPreferences
import biz.selvitia.app.data.local.dao.FlashPostDao
import biz.selvitia.app.features.flashes.model.FlashViewReceipt
import biz.selvitia.app.features.flashes.model.FlashViewReceiptState

class XmppFlashHandler(
    private val flashPostDao: FlashPostDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val normalizeUserJid: (String) -> String,
    private val deletions: SharedPreferences,
) : XmppBaseHandler() {

    private suspend fun receiveViewReceipt(owner: String, viewer: String, envelope: FlashExtension) {
        val post = flashPostDao.get(envelope.id, owner) ?: return
        // Receipts are accepted only for the local user's own posts whose author matches the
        // owner, ignoring case.
        if (!post.isMine || !post.authorJid.equals(owner, ignoreCase = true)) return
        val normalizedViewer = runCatching { normalizeUserJid(viewer).lowercase() }.getOrNull()
            ?: return
        val audience = post.audienceCsv.split(',').filter { it.isNotBlank() }
            .map { it.lowercase() }
            .toSet()
        // The viewer must be in the post's audience, and the owner's own views are never recorded.
        if (normalizedViewer !in audience || normalizedViewer.equals(owner, ignoreCase = true)) return
        val now = System.currentTimeMillis()
        // Receipts may be stamped up to five minutes ahead of the local clock.
        if (post.expiresAt <= now ||
            envelope.createdAt < post.createdAt ||
            envelope.createdAt > now + 300_000L
        ) {
            return
        }
        flashPostDao.insertViewReceipt(
            FlashViewReceipt(
                ownerJid = owner,
                postId = post.id,
                authorJid = owner,
                viewerJid = normalizedViewer,
                seenAt = envelope.createdAt,
                expiresAt = post.expiresAt,
                state = FlashViewReceiptState.RECEIVED.wireValue,
            ),
        )
    }

    private suspend fun restoreOwnerState() {
        val localJid = getAuthenticatedUserJid() ?: return
        val now = System.currentTimeMillis()
        // Local expiry runs before the connection check, so it happens even offline.
        flashPostDao.getExpired(now).forEach { expirePost(it) }
        flashPostDao.getActiveSnapshot(localJid, now).forEach(::scheduleExpiry)

        val activeConnection = getConnection()?.takeIf { it.isAuthenticated } ?: return
        deletions.all.forEach { (marker, expiresAt) ->
            if (expiresAt as? Long ?: 0L <= now) {
                deletions.edit().remove(marker).apply()
            }
        }
        flashPostDao.getPendingViewReceipts(localJid, now).forEach { receipt ->
            dispatchViewReceipt(receipt, activeConnection)
        }
        flashPostDao.getPendingDeletions(localJid).forEach { post ->
            dispatchDeletion(post, activeConnection).onSuccess {
                flashPostDao.deleteViewReceipts(localJid, post.id)
                flashPostDao.delete(post.id, localJid)
            }
        }
        // If the blocked list cannot be loaded, pending uploads wait rather than go out
        // unfiltered.
        val blocked = runCatching { loadBlockedJids(activeConnection) }.getOrNull() ?: return
        flashPostDao.getPending(localJid, now).forEach { post ->
            uploadAndDispatch(post, activeConnection, blocked)
        }
    }
}
