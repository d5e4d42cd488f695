/*
 * Publishes, receives, deletes and expires short-lived posts over XMPP, storing each one through
 * the post DAO with a delivery state. Publishing validates the post, stores it, schedules its
 * expiry, then sends one message stanza with the flash extension to each audience member and to
 * the owner. The state runs from SENDING or UPLOADING to PUBLISHED, or to FAILED. receive checks
 * the sender, recipient, id and time bounds of incoming stanzas and then handles the delete, view
 * or publish action. Deletions pass through a DELETING state plus a 24-hour tombstone in shared
 * preferences that blocks a re-publish, and each new connection triggers restoreOwnerState to
 * resend leftover work. prepareArchiveReplay must run before receiveArchived.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import android.util.Log
import biz.selvitia.app.R
import biz.selvitia.app.core.security.FlashMediaCrypto
import biz.selvitia.app.data.local.dao.ContactDao
import biz.selvitia.app.data.local.dao.FlashPostDao
import biz.selvitia.app.features.flashes.model.FlashDeliveryState
import biz.selvitia.app.features.flashes.model.FlashPost
import biz.selvitia.app.features.flashes.model.FlashViewReceipt
import biz.selvitia.app.features.flashes.model.FlashViewReceiptState
import java.io.File
import java.net.URI
import java.security.MessageDigest
import java.util.Collections
import java.util.Locale
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smackx.blocking.BlockingCommandManager
import org.jivesoftware.smackx.hints.element.StoreHint
import org.jxmpp.jid.impl.JidCreate
import android.content.SharedPreferences
import biz.selvitia.app.features.flashes.media.FlashVideoInspector
import biz.selvitia.app.features.flashes.model.FlashAudiencePolicy
import biz.selvitia.app.features.flashes.model.FlashContentType
import biz.selvitia.app.features.flashes.model.FlashPrivacy
import biz.selvitia.app.features.security.messages.EncryptedInboxMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.filter.StanzaExtensionFilter

/**
 * The three function parameters supply the signed-in user's JID, JID normalisation and the media
 * upload, so this class never reads the account or uploader directly.
 */
class XmppFlashHandler(
    context: Context,
    scope: CoroutineScope,
    private val contactDao: ContactDao,
    private val flashPostDao: FlashPostDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val normalizeUserJid: (String) -> String,
    private val uploadMedia: suspend (File) -> String,
) : XmppBaseHandler(context, scope) {

    /**
     * Holds one running expiry job per post, keyed by expiryKey; scheduleExpiry replaces the entry
     * and delete or a received deletion cancels it.
     */
    internal val expiryJobs = ConcurrentHashMap<String, Job>()

    /**
     * Serialises publish calls so the active-post count check and the insert of the new row cannot
     * interleave between two publishes.
     */
    private val publishMutex = Mutex()

    /**
     * Guards the tombstone check plus the read and write of a post row in receive, so a delete and
     * a publish for the same id are applied one at a time.
     */
    private val persistenceMutex = Mutex()

    /**
     * Weak keys let a dropped connection be collected, and the map records which connections
     * already got the stanza listener so it is added only once per connection object.
     */
    private val listenerConnections = Collections.synchronizedMap(WeakHashMap<AbstractXMPPConnection, Boolean>())

    /**
     * Lowercased bare JIDs from the blocklist, filled by prepareArchiveReplay and cleared on every
     * connection change; receiveArchived refuses to run while it is null.
     */
    private var archiveBlocked: Set<String>? = null

    /**
     * Hashes owner, author and id joined by '|' with SHA-256 into 64 lowercase hex characters, so
     * the preferences key has a fixed length and does not store the raw JIDs.
     */
    private fun deletionKey(owner: String, author: String, flashId: String): String {
        val raw = "$owner|$author|$flashId".toByteArray(Charsets.UTF_8)
        return MessageDigest.getInstance("SHA-256").digest(raw)
            .joinToString("") { "%02x".format(it) }
    }

    /**
     * Registers the parser for the flash element in Smack's global provider registry, so incoming
     * elements arrive as FlashExtension instances that receive can cast.
     */
    init {
        ProviderManager.addExtensionProvider(
            "flash",
            "urn:selvitia:flash:1",
            FlashExtension.Provider()
        )
    }

    /**
     * Each entry maps a deletionKey hash to the epoch millis at which its tombstone lapses;
     * restoreOwnerState prunes lapsed entries.
     */
    private val deletions = context.getSharedPreferences("flash_deletion_guard", Context.MODE_PRIVATE)

    private fun dispatch(
        post: FlashPost,
        activeConnection: AbstractXMPPConnection,
        blockedJids: Set<String>
    ) {
        // Entries whose lowercase form is in the blocklist are dropped; blockedJids is expected to
        // hold lowercased bare JIDs, as loadBlockedJids produces.
        val recipients = post.audienceCsv.split(',')
            .filter { recipient ->
                recipient.isNotBlank() && recipient.lowercase(Locale.ROOT) !in blockedJids
            }
            .toSet()
        // The owner is always added as a target, and the set union collapses a lowercase owner
        // already present in the audience, so the owner gets one copy.
        val localBare = post.ownerJid.lowercase(Locale.ROOT)
        (recipients + localBare).forEach { target ->
            val builder = FlashExtension.from(post, target.equals(post.ownerJid, ignoreCase = true))
            val stanza = activeConnection.stanzaFactory.buildMessageStanza()
                .to(JidCreate.bareFrom(target))
                .ofType(Message.Type.normal)
                .addExtension(builder)
                .addExtension(StoreHint.INSTANCE)
                .build()
            // A throw here stops the loop, so earlier targets have already received the post;
            // callers wrap this in runCatching to record the failure.
            activeConnection.sendStanza(stanza)
        }
    }

    /**
     * Returns a failure if any send throws, even after some stanzas went out; callers delete the
     * local row only on success, so the DELETING row remains for a later resend.
     */
    private fun dispatchDeletion(post: FlashPost, activeConnection: AbstractXMPPConnection): Result<Unit> =
        runCatching {
            // One deletion extension is reused for every target; distinct removes exact
            // duplicates, such as an owner also listed in the audience.
            val extension = FlashExtension.deletion(post)
            (post.audienceCsv.split(',').filter(String::isNotBlank) + post.ownerJid)
                .distinct()
                .forEach { target ->
                    activeConnection.sendStanza(
                        activeConnection.stanzaFactory.buildMessageStanza()
                            .to(JidCreate.bareFrom(target))
                            .ofType(Message.Type.normal)
                            .addExtension(extension)
                            .addExtension(StoreHint.INSTANCE)
                            .build()
                    )
                }
        }

    /**
     * Sends the receipt to the publisher and marks it SENT only after sendStanza returns without
     * throwing; a failure is logged and the row keeps its earlier state, so getPendingViewReceipts
     * can offer it again.
     */
    private suspend fun dispatchViewReceipt(
        receipt: FlashViewReceipt,
        activeConnection: AbstractXMPPConnection
    ) {
        runCatching {
            val stanza = activeConnection.stanzaFactory.buildMessageStanza()
                .to(JidCreate.bareFrom(receipt.publisherJid))
                .ofType(Message.Type.normal)
                .addExtension(
                    FlashExtension.view(receipt.flashId, receipt.viewedAt, receipt.expiresAt)
                )
                .addExtension(StoreHint.INSTANCE)
                .build()
            activeConnection.sendStanza(stanza)
            flashPostDao.updateViewReceiptState(
                receipt.ownerJid,
                receipt.flashId,
                receipt.viewerJid,
                FlashViewReceiptState.SENT.wireValue
            )
        }.onFailure { Log.w("XmppFlashHandler", "Unable to send private Flash view receipt", it) }
    }

    /**
     * Cached media is removed only when both URL and key exist, while the private local file and
     * the view receipts are always removed.
     */
    internal suspend fun expirePost(post: FlashPost) {
        post.mediaUrl?.let { url -> post.mediaKey?.let { key ->
            FlashMediaCrypto.deleteCached(context, url, key)
        } }
        FlashMediaCrypto.deletePrivateFile(context, post.localMediaPath)
        flashPostDao.deleteViewReceipts(post.ownerJid, post.id)
        // Someone else's post is just dropped locally, since only the author sends deletions to
        // the audience.
        if (!post.isMine) {
            flashPostDao.delete(post.id, post.ownerJid)
            return
        }
        // Own posts are marked DELETING first, so the row survives a missing connection or a
        // failed send and restoreOwnerState can resend the deletion.
        val deleting = post.copy(deliveryState = FlashDeliveryState.DELETING.wireValue)
        flashPostDao.upsert(deleting)
        val activeConnection = connection?.takeIf { it.isAuthenticated } ?: return
        // Sends only while the signed-in account is the post's owner, which avoids sending on
        // behalf of an account that has since changed.
        if (getAuthenticatedUserJid() != post.ownerJid) return
        dispatchDeletion(deleting, activeConnection).onSuccess {
            flashPostDao.delete(post.id, post.ownerJid)
        }
    }

    /**
     * The owner is lowercased so spellings that differ only in case share one job key, for example
     * the owner in lowercase, a colon, then the post id.
     */
    private fun expiryKey(post: FlashPost): String =
        "${post.ownerJid.lowercase(Locale.ROOT)}:${post.id}"

    /**
     * Accepts only https on the default port, with no user info, a listed host and a path under
     * /upload/; any parse error yields false, and an explicit port 8443 is rejected.
     */
    private fun isTrustedMediaUrl(url: String): Boolean =
        runCatching {
            val uri = URI(url)
            uri.scheme.equals("https", ignoreCase = true) &&
                uri.host?.lowercase(Locale.ROOT) in TRUSTED_MEDIA_HOSTS &&
                uri.userInfo == null &&
                uri.port in setOf(-1, 443) &&
                uri.path.orEmpty().startsWith("/upload/")
        }.getOrDefault(false)

    /**
     * Demands exactly 36 characters as well as a UUID parse, because UUID.fromString alone also
     * accepts shorter, unpadded forms.
     */
    private fun isValidFlashId(value: String): Boolean =
        value.length == 36 && runCatching { UUID.fromString(value) }.isSuccess

    /**
     * Returns lowercased bare JIDs, or null when the blocklist cannot be fetched; callers treat
     * null as "privacy unknown" and stop instead of sending to everyone.
     */
    private fun loadBlockedJids(activeConnection: AbstractXMPPConnection): Set<String>? =
        try {
            BlockingCommandManager.getInstanceFor(activeConnection)
                .blockList
                .map { jid -> jid.asBareJid().toString().lowercase(Locale.ROOT) }
                .toSet()
        } catch (e: CancellationException) {
            // This is the JVM type behind coroutine cancellation, so it is rethrown rather than
            // swallowed as a blocklist error.
            throw e
        } catch (e: Exception) {
            Log.w(
                "XmppFlashHandler", context.getString(R.string.flash_privacy_check_failed),
                e
            )
            null
        }

    private companion object {
        const val MAX_TEXT_LENGTH = 1_500
        /**
         * Equals 104,857,600 bytes, the 100 MiB ceiling checked in publish.
         */
        const val MAX_MEDIA_BYTES = 100L * 1024L * 1024L
        const val MAX_AUDIENCE_RECIPIENTS = 2_000
        /**
         * 300,000 ms of tolerance for timestamps from other clocks, used in receive and
         * receiveViewReceipt.
         */
        const val CLOCK_SKEW_MILLIS = 5 * 60 * 1_000L
        val TRUSTED_MEDIA_HOSTS = setOf("uploads-a.example", "uploads-b.example", "uploads-c.example")
        /**
         * Also enforced for incoming posts in receive, where the same limit of 10 per author
         * appears as a literal.
         */
        private const val MAX_ACTIVE_FLASHES_PER_USER = 10
    }

    /**
     * Stores a receipt from another user for one of our posts, and only when the viewer was in
     * that post's audience.
     */
    private suspend fun receiveViewReceipt(owner: String, viewer: String, envelope: FlashExtension) {
        val post = flashPostDao.get(envelope.id, owner) ?: return
        // Only our own posts carry receipts, and the author must be the owner, so a stored copy of
        // someone else's post is ignored.
        if (!post.isMine || !post.authorJid.equals(owner, ignoreCase = true)) return
        // A viewer JID that fails normalisation drops the receipt instead of throwing out of the
        // stanza handler.
        val normalizedViewer = runCatching { normalizeUserJid(viewer).lowercase() }.getOrNull()
            ?: return
        val audience = post.audienceCsv.split(',').filter { it.isNotBlank() }
            .map { it.lowercase() }
            .toSet()
        // Receipts from JIDs outside the stored audience, or from the owner's own clients, are
        // ignored.
        if (normalizedViewer !in audience || normalizedViewer.equals(owner, ignoreCase = true)) return
        val now = System.currentTimeMillis()
        // Receipts may be stamped up to five minutes ahead of the local clock.
        if (post.expiresAt <= now ||
            envelope.createdAt < post.createdAt ||
            envelope.createdAt > now + CLOCK_SKEW_MILLIS
        ) {
            return
        }
        // Stored as RECEIVED with the post's own expiry, so deleteExpiredViewReceipts clears it
        // together with the post.
        flashPostDao.insertViewReceipt(
            FlashViewReceipt(
                ownerJid = owner,
                flashId = post.id,
                publisherJid = owner,
                viewerJid = normalizedViewer,
                viewedAt = envelope.createdAt,
                expiresAt = post.expiresAt,
                deliveryState = FlashViewReceiptState.RECEIVED.wireValue,
            ),
        )
    }

    /**
     * Runs once per new connection. The local steps come first so that expiry works offline, and
     * the network steps come after the authentication check.
     */
    private suspend fun restoreOwnerState() {
        val localJid = getAuthenticatedUserJid() ?: return
        val now = System.currentTimeMillis()
        // Posts already past expiry are expired now, while the rest get fresh timers, which is
        // needed after a restart because jobs live only in memory.
        flashPostDao.getExpired(now).forEach { expirePost(it) }
        flashPostDao.getActiveSnapshot(localJid, now).forEach(::scheduleExpiry)

        val activeConnection = getConnection()?.takeIf { it.isAuthenticated } ?: return
        // Lapsed tombstones are pruned; a missing or non-Long value counts as 0 and is removed.
        deletions.all.forEach { (marker, expiresAt) ->
            if (expiresAt as? Long ?: 0L <= now) {
                deletions.edit().remove(marker).apply()
            }
        }
        flashPostDao.getPendingViewReceipts(localJid, now).forEach { receipt ->
            dispatchViewReceipt(receipt, activeConnection)
        }
        // Resends deletions left in DELETING state and drops the receipts and the row once the
        // send succeeds.
        flashPostDao.getPendingDeletions(localJid).forEach { post ->
            dispatchDeletion(post, activeConnection).onSuccess {
                flashPostDao.deleteViewReceipts(localJid, post.id)
                flashPostDao.delete(post.id, localJid)
            }
        }
        // Unsent posts are republished only when the blocklist is known, because dispatch filters
        // recipients by it; without it they stay pending.
        val blocked = runCatching { loadBlockedJids(activeConnection) }.getOrNull() ?: return
        flashPostDao.getPending(localJid, now).forEach { post ->
            uploadAndDispatch(post, activeConnection, blocked)
        }
    }

    /**
     * Flashes are short-lived media stories addressed to the contacts who should see them.
     */

    private fun sanitizeAudience(csv: String): String =
        csv.split(',')
            .asSequence()
            .mapNotNull { runCatching { JidCreate.bareFrom(it.trim()).toString().lowercase() }.getOrNull() }
            .distinct()
            .take(MAX_AUDIENCE_RECIPIENTS)
            .joinToString(",")

    /**
     * Cancels any job already under this key, so a repeated call for the same post keeps a single
     * timer.
     */
    private fun scheduleExpiry(post: FlashPost) {
        val key = expiryKey(post)
        expiryJobs.remove(key)?.cancel()
        expiryJobs[key] = scope.launch { ExpireFlashPost(post, this@XmppFlashHandler, key) }
    }

    /**
     * The filter passes only stanzas carrying the flash element, and each one is handled in its
     * own coroutine so the Smack listener thread is not blocked.
     */
    private fun setupListener(activeConnection: AbstractXMPPConnection) {
        activeConnection.addAsyncStanzaListener({ stanza ->
            val msg = stanza as? Message ?: return@addAsyncStanzaListener
            // The owner JID is read when the stanza arrives; if no user is signed in, the stanza
            // is ignored.
            val ownJid = getAuthenticatedUserJid() ?: return@addAsyncStanzaListener
            scope.launch { receiveFlash(msg, ownJid, activeConnection) }
        }, StanzaExtensionFilter(
            "flash",
            "urn:selvitia:flash:1",
        ))
    }

    /**
     * Upserting first ensures a row exists before the slow upload, so the failure branch always
     * has something to mark FAILED.
     */
    private suspend fun uploadAndDispatch(
        pending: FlashPost,
        activeConnection: AbstractXMPPConnection,
        blocked: Set<String>,
    ): Result<FlashPost> = runCatching {
        flashPostDao.upsert(pending)
        // Reuse an already trusted media URL, otherwise upload the readable local file.
        val url = pending.mediaUrl?.takeIf { isTrustedMediaUrl(it) } ?: run {
            val file = pending.localMediaPath?.let(::File)
                ?.takeIf { it.isFile && it.canRead() }
                ?: throw IllegalStateException(context.getString(R.string.error_upload_file_unavailable))
            uploadMedia(file)
                ?: throw IllegalStateException(context.getString(R.string.error_upload_service_unavailable))
        }.also { uploadedUrl ->
            require(isTrustedMediaUrl(uploadedUrl))
        }
        // The row stays UPLOADING while the stanzas go out and becomes PUBLISHED only after
        // dispatch returns without throwing.
        val uploaded = pending.copy(
            mediaUrl = url,
            deliveryState = FlashDeliveryState.UPLOADING.wireValue,
        )
        flashPostDao.upsert(uploaded)
        dispatch(uploaded, activeConnection, blocked)
        uploaded.copy(
            deliveryState = FlashDeliveryState.PUBLISHED.wireValue,
            localMediaPath = null,
        ).also { sent ->
            flashPostDao.upsert(sent)
            // The local file is deleted only after the PUBLISHED row with a null path is stored,
            // so a crash before that leaves the file for a retry.
            FlashMediaCrypto.deletePrivateFile(context, pending.localMediaPath)
        }
    }.onFailure {
        // Mark the stored copy of the post as failed, preferring the latest persisted version.
        val currentOwner = getAuthenticatedUserJid()
        // Prefers the row as currently stored over the passed copy, so a URL saved during this
        // attempt is kept in the FAILED row.
        val failed = (currentOwner?.let { flashPostDao.get(pending.id, it) } ?: pending).copy(
            deliveryState = FlashDeliveryState.FAILED.wireValue,
        )
        flashPostDao.upsert(failed)
    }

    override fun onConnectionChanged(newConnection: AbstractXMPPConnection?) {
        // Cleared on every change so archive replay has to reload the blocklist for the new
        // connection.
        archiveBlocked = null
        super.onConnectionChanged(newConnection)
        if (newConnection == null) {
            // A null connection empties the map, so a later reconnect, even of the same object,
            // installs the listener again.
            listenerConnections.clear()
        } else if (listenerConnections.putIfAbsent(newConnection, true) == null) {
            setupListener(newConnection)
            scope.launch { restoreOwnerState() }
        }
    }

    // Loads the blocklist ahead of an archive replay; requires an authenticated connection.
    suspend fun prepareArchiveReplay() {
        // If the fetch fails this stores null, and receiveArchived will then throw until a later
        // call succeeds.
        archiveBlocked = loadBlockedJids(connection?.takeIf(AbstractXMPPConnection::isAuthenticated) ?: error("not_authenticated"))
    }

    /**
     * Only the owner's own posts are deleted; other calls return silently.
     */
    suspend fun delete(post: FlashPost): Unit = withContext(Dispatchers.IO) {
        val owner = getAuthenticatedUserJid() ?: return@withContext
        // Author-only delete of our own posts.
        if (!post.isMine || !post.ownerJid.equals(owner, ignoreCase = true)) return@withContext
        // The deletion tombstone (valid for 24h) is written before anything is sent.
        deletions.edit().putLong(deletionKey(owner, post.authorJid, post.id), System.currentTimeMillis() + 86_400_000L).commit()
        val deleting = post.copy(deliveryState = FlashDeliveryState.DELETING.wireValue)
        flashPostDao.upsert(deleting)
        // Cancels the expiry timer so it cannot run expirePost on a post already being deleted.
        expiryJobs.remove(expiryKey(post))?.cancel()
        // The local media file goes with the post.
        FlashMediaCrypto.deletePrivateFile(context, post.localMediaPath)
        // Without an authenticated connection the row stays DELETING, and restoreOwnerState
        // resends the deletion later.
        val activeConnection = connection?.takeIf(AbstractXMPPConnection::isAuthenticated) ?: return@withContext
        dispatchDeletion(deleting, activeConnection).onSuccess {
            // Deletion dispatched: the local receipts and row can go. The tombstone entry
            // stays until its 24h expiry.
            flashPostDao.deleteViewReceipts(owner, post.id)
            flashPostDao.delete(post.id, owner)
        }
    }

    /**
     * Applies only to someone else's post stored for the signed-in user; own posts never produce
     * receipts.
     */
    fun markSeen(post: FlashPost) {
        val owner = getAuthenticatedUserJid() ?: return
        if (post.isMine || !post.ownerJid.equals(owner, ignoreCase = true)) return
        // Record a pending view receipt only once per post, then dispatch it when connected.
        scope.launch {
            val current = flashPostDao.get(post.id, owner) ?: return@launch
            // A post already seen or already expired gets no new receipt; the check reads the
            // stored row, not the passed copy.
            if (current.seenAt != null || current.expiresAt <= System.currentTimeMillis()) return@launch
            val seenAt = System.currentTimeMillis()
            val receipt =
                FlashViewReceipt(
                    ownerJid = owner,
                    flashId = current.id,
                    publisherJid = current.authorJid,
                    viewerJid = owner,
                    viewedAt = seenAt,
                    expiresAt = current.expiresAt,
                    deliveryState = FlashViewReceiptState.PENDING.wireValue
                )
            // The receipt is stored as PENDING before sending, so it survives a failed or missing
            // connection and is sent by restoreOwnerState.
            flashPostDao.insertViewReceipt(receipt)
            flashPostDao.markSeen(current.id, owner, seenAt)
            connection?.takeIf { it.isAuthenticated }?.let { dispatchViewReceipt(receipt, it) }
        }
    }

    /**
     * The time bound is fixed at call time, so posts expiring later leave this flow only through
     * deletion or a new call.
     */
    fun observeActive(ownerJid: String?): Flow<List<FlashPost>> =
        ownerJid?.let { flashPostDao.observeActive(it, System.currentTimeMillis(), 500) } ?: emptyFlow()

    /**
     * A null owner gives an empty flow instead of querying the DAO.
     */
    fun observeViewReceipts(ownerJid: String?, flashId: String): Flow<List<FlashViewReceipt>> = ownerJid?.let { flashPostDao.observeViewReceipts(it, flashId) } ?: emptyFlow()

    // Publishes a flash: checks the connection, the limits and the media, resolves the audience,
    // stores the post and dispatches it, and marks it as failed when publishing goes wrong.
    suspend fun publish(
        type: FlashContentType,
        text: String?,
        mediaFile: File?,
        mimeType: String?,
        accentColor: Long,
        privacy: FlashPrivacy,
        chosenJids: Set<String>
    ): Result<FlashPost> = withContext(Dispatchers.IO) {
        // The lock is held across the whole publish, uploads included, so a second publish waits
        // for the first.
        publishMutex.withLock {
            // Set once the id is made, so the failure branch knows whether a row may exist.
            var createdPostId: String? = null
            runCatching {
            val activeConnection = getConnection()?.takeIf { it.isAuthenticated }
            val authJid = if (activeConnection != null) getAuthenticatedUserJid() else null
            if (activeConnection == null || authJid == null) {
                throw IllegalStateException(context.getString(R.string.no_connection_error))
            }

            val now = System.currentTimeMillis()
            val activeCount = flashPostDao.countActiveByAuthor(
                authJid,
                authJid,
                now
            )
            // Counts the user's own posts that are still active; with 10 active, an eleventh
            // publish fails here.
            if (activeCount >= MAX_ACTIVE_FLASHES_PER_USER) {
                throw IllegalArgumentException(
                    context.getString(R.string.flash_active_limit_error, MAX_ACTIVE_FLASHES_PER_USER)
                )
            }

            // Text is trimmed and cut to 1,500 characters, and whitespace-only text counts as
            // none; a post with neither text nor media fails the require.
            val cleanText = text?.trim()?.take(MAX_TEXT_LENGTH)?.ifBlank { null }
            require(cleanText != null || mediaFile != null)
            if (mediaFile != null) {
                val size = mediaFile.length()
                // Media must be non-empty and at most 100 MiB.
                require(size in 1..MAX_MEDIA_BYTES)
            }

            val detectedMimeType = mediaFile?.let {
                FlashMediaCrypto.detectMimeType(it, mimeType)
            }
            // The detected MIME type must match the chosen type, for example a VIDEO post with an
            // image/png file is rejected.
            if (mediaFile != null) {
                require(
                    (type == FlashContentType.IMAGE && detectedMimeType?.startsWith("image/") == true) ||
                        (type == FlashContentType.VIDEO && detectedMimeType?.startsWith("video/") == true)
                )
            }
            if (type == FlashContentType.VIDEO) {
                require(mediaFile != null && FlashVideoInspector.isAllowed(mediaFile)) {
                    context.getString(R.string.flash_video_too_long)
                }
            }

            // Only contacts with a "both" subscription count as mutual, normalised and lowercased
            // like the chosen JIDs.
            val mutualContacts = contactDao.getContactsSnapshot(authJid)
                .filter { it.subscriptionType == "both" }
                .map { normalizeUserJid(it.jidString).lowercase() }
                .toSet()
            val owner = authJid
            // Publishing stops when the blocklist cannot be read, since the audience and the
            // dispatch both depend on it.
            val blocked = loadBlockedJids(activeConnection) ?: error(context.getString(R.string.flash_privacy_check_failed))
            val selectedAudience = chosenJids.map { normalizeUserJid(it).lowercase() }.toSet()
            val audience = FlashAudiencePolicy.resolve(mutualContacts, blocked, privacy, selectedAudience)
            val createdAt = System.currentTimeMillis()
            val postId = UUID.randomUUID().toString().also { createdPostId = it }
            // The media is encrypted under the new post id before anything is stored; the key is
            // saved on the post and the URL stays null until upload.
            val encryptedMedia = mediaFile?.let {
                FlashMediaCrypto.encrypt(context, it, postId)
            }
            val flash = FlashPost(
                postId,
                owner,
                authJid,
                createdAt,
                // Flashes expire 24 hours after creation.
                createdAt + 86_400_000L,
                type.wireValue,
                cleanText,
                null,
                encryptedMedia?.encodedKey,
                detectedMimeType,
                accentColor,
                privacy.wireValue,
                audience.sorted().joinToString(","),
                true,
                deliveryState = if (encryptedMedia != null) {
                    FlashDeliveryState.UPLOADING.wireValue
                } else {
                    FlashDeliveryState.SENDING.wireValue
                },
                localMediaPath = encryptedMedia?.file?.absolutePath
            )
            // The row is stored and the timer scheduled before sending, so a post that fails to
            // send still expires on time.
            flashPostDao.upsert(flash)
            scheduleExpiry(flash)

            if (encryptedMedia != null) {
                // Media posts go through upload and dispatch, and getOrThrow turns an upload
                // failure into this publish's failure.
                uploadAndDispatch(flash, activeConnection, blocked).getOrThrow()
            } else {
                dispatch(flash, activeConnection, blocked)
                flash.copy(deliveryState = FlashDeliveryState.PUBLISHED.wireValue).also {
                    flashPostDao.upsert(it)
                }
            }
            }.onFailure {
                val failedOwner = getAuthenticatedUserJid()
                val failedPostId = createdPostId
                // Only text posts still in SENDING are marked FAILED here; media failures were
                // already recorded by uploadAndDispatch.
                if (failedOwner != null && mediaFile == null && failedPostId != null) {
                    val current = flashPostDao.get(failedPostId, failedOwner)
                    if (current?.deliveryState == FlashDeliveryState.SENDING.wireValue) {
                        flashPostDao.upsert(
                            current.copy(deliveryState = FlashDeliveryState.FAILED.wireValue)
                        )
                    }
                }
            }
        }
    }

    /**
     * Handles one incoming flash stanza for the given owner; any failed check returns silently.
     */
    suspend fun receive(
        message: Message,
        owner: String,
        activeConnection: AbstractXMPPConnection,
    ) {
        // Encrypted inbox messages are handled elsewhere, so they are skipped before any parsing.
        if (EncryptedInboxMessage.isEncrypted(message)) return
        // Stanzas from a replaced connection, or for an account no longer signed in, are dropped.
        if (getConnection() !== activeConnection ||
            getAuthenticatedUserJid() != owner ||
            !activeConnection.isAuthenticated
        ) return
        val extension = message
            .getExtensionElement(
                "flash",
                "urn:selvitia:flash:1",
            ) as? FlashExtension
            ?: return
        val author = message.from?.asBareJid()?.toString()?.lowercase()
            ?: return
        val recipient = message.to?.asBareJid()?.toString()
            ?: return
        // The stanza must be addressed to the owner's bare JID, matched case-insensitively.
        if (!recipient.equals(owner, ignoreCase = true)) return
        // Flashes from others are only accepted from contacts with a mutual subscription.
        if (!author.equals(owner, ignoreCase = true)) {
            // Checks the author against the owner's contacts with a "both" subscription; the
            // owner's own echoes skip this check.
            val known = contactDao.getContactsSnapshot(owner).any {
                normalizeUserJid(it.jidString).equals(author, ignoreCase = true) &&
                    it.subscriptionType == "both"
            }
            if (!known) return
        }
        if (!isValidFlashId(extension.id)) return
        if (extension.action == "delete") {
            persistenceMutex.withLock {
                val existing = flashPostDao.get(extension.id, owner)
                // A deletion applies only when there is no row, or the row's author sent it, so
                // one author cannot delete another's post.
                if (existing == null || existing.authorJid.equals(author, ignoreCase = true)) {
                    // The tombstone is written even when no row exists, so a publish arriving
                    // after its deletion is still refused.
                    val tombstoneExpiry = System.currentTimeMillis() + 86_400_000L
                    deletions.edit()
                        .putLong(deletionKey(owner, author, extension.id), tombstoneExpiry)
                        .commit()
                    flashPostDao.delete(extension.id, owner)
                    flashPostDao.deleteViewReceipts(owner, extension.id)
                    existing?.let { expiryJobs.remove(expiryKey(it))?.cancel() }
                }
            }
            return
        }
        if (extension.action == "view") {
            receiveViewReceipt(owner, author, extension)
            return
        }
        if (extension.action != "publish") return
        val now = System.currentTimeMillis()
        // Rejects posts already expired or stamped more than five minutes ahead of the local
        // clock.
        if (extension.expiresAt <= now ||
            extension.createdAt > now + CLOCK_SKEW_MILLIS
        ) return
        // Caps the lifetime at 24 hours from creation; a post created at T that claims expiry at
        // T+48h is kept only until T+24h.
        val expiry = minOf(
            extension.expiresAt,
            extension.createdAt + 86_400_000L,
        )
        if (expiry <= now) return
        val contentType = FlashContentType.fromWire(extension.contentType)
        val validatedMediaUrl = extension.mediaUrl?.takeIf(::isTrustedMediaUrl)
        // Keys outside 40 to 60 characters are discarded, which makes a non-text post unusable
        // below.
        val validatedMediaKey = extension.mediaKey?.takeIf { it.length in 40..60 }
        if (contentType != FlashContentType.TEXT &&
            (validatedMediaUrl == null || validatedMediaKey == null)
        ) return
        // Parameters after ';' are dropped, so "IMAGE/JPEG; q=1" becomes "image/jpeg".
        val validatedMime = extension.mimeType
            ?.lowercase()
            ?.substringBefore(';')
        if (contentType == FlashContentType.IMAGE &&
            (validatedMime == null || !validatedMime.startsWith("image/"))
        ) return
        if (contentType == FlashContentType.VIDEO &&
            (validatedMime == null || !validatedMime.startsWith("video/"))
        ) return
        val incoming = FlashPost(
            id = extension.id,
            ownerJid = owner,
            authorJid = author,
            createdAt = extension.createdAt,
            expiresAt = expiry,
            contentType = contentType.wireValue,
            text = extension.text,
            mediaUrl = validatedMediaUrl,
            mediaKey = validatedMediaKey,
            mimeType = validatedMime,
            accentColor = extension.accentColor,
            privacyMode = extension.privacyMode,
            audienceCsv = if (author.equals(owner, ignoreCase = true)) {
                // Only the owner's own echoed posts keep an audience, cleaned by sanitizeAudience;
                // for others' posts it is stored empty.
                sanitizeAudience(extension.audienceCsv)
            } else {
                ""
            },
            isMine = author.equals(owner, ignoreCase = true),
        )
        val stored = persistenceMutex.withLock {
            // A still-active deletion tombstone blocks re-publishing the same flash.
            val tombstoneExpiry = deletions.getLong(
                deletionKey(owner, author, incoming.id),
                0L,
            )
            // A live tombstone for this owner, author and id wins over the incoming publish.
            if (tombstoneExpiry > now) {
                null
            } else {
                val existing = flashPostDao.get(incoming.id, owner)
                when {
                    // A row with this id from a different author is never overwritten.
                    existing != null && !existing.authorJid.equals(author, ignoreCase = true) ->
                        null
                    // An existing own post is kept unchanged, and returning it reschedules its
                    // timer.
                    existing != null &&
                        existing.isMine &&
                        author.equals(owner, ignoreCase = true) -> existing
                    // Only new posts count toward the per-author limit of 10, so updates to stored
                    // posts still pass.
                    existing == null &&
                        flashPostDao.countActiveByAuthor(owner, author, now) >= 10 -> {
                        Log.w("XmppFlashHandler", "Ignoring Flash above per-author active limit")
                        null
                    }
                    else -> incoming.copy(seenAt = existing?.seenAt).also {
                        flashPostDao.upsert(it)
                    }
                }
            }
        }
        stored?.let(::scheduleExpiry)
    }

    suspend fun receiveArchived(
        message: Message,
        owner: String,
        active: AbstractXMPPConnection,
    ) {
        if (EncryptedInboxMessage.isEncrypted(message)) return
        // Throws until prepareArchiveReplay has loaded the blocklist for the current connection.
        val blocked = checkNotNull(archiveBlocked) { "privacy_not_ready" }
        val sender = message.from?.asBareJid()?.toString()?.lowercase(Locale.ROOT)
        // Archived stanzas from blocked senders are dropped before the normal checks; a null
        // sender passes on to receive, which rejects it.
        if (sender in blocked) return
        receive(message, owner, active)
    }

    suspend fun retry(post: FlashPost): Result<FlashPost> = withContext(Dispatchers.IO) {
        runCatching {
            val owner = getAuthenticatedUserJid()
                ?: error(context.getString(R.string.no_connection_error))
            // Only own, unexpired posts of the signed-in owner may be retried; anything else fails
            // the require.
            require(post.isMine && post.ownerJid.equals(owner, true) && post.expiresAt > System.currentTimeMillis())
            val activeConnection = connection?.takeIf { it.isAuthenticated }
                ?: error(context.getString(R.string.no_connection_error))
            val blocked = loadBlockedJids(activeConnection) ?: error(context.getString(R.string.flash_privacy_check_failed))
            // A key or a local file marks a media post, which goes through upload again and reuses
            // a trusted stored URL when present.
            if (post.mediaKey != null || post.localMediaPath != null) {
                val current = post.copy(deliveryState = FlashDeliveryState.UPLOADING.wireValue)
                uploadAndDispatch(current, activeConnection, blocked).getOrThrow()
            } else {
                // Text posts are stored as SENDING and become PUBLISHED only after dispatch
                // returns without throwing.
                val current = post.copy(deliveryState = FlashDeliveryState.SENDING.wireValue)
                flashPostDao.upsert(current)
                dispatch(current, activeConnection, blocked)
                current.copy(deliveryState = FlashDeliveryState.PUBLISHED.wireValue).also { flashPostDao.upsert(it) }
            }
        }
    }

    fun startExpiryMaintenance() {
        scope.launch {
            // Temporary flash files are removed once a day old; old-format plain files are removed at once.
            context.cacheDir.listFiles()?.filter { file ->
                val name = file.name
                // Only files with these prefixes are touched, so other cache entries are left
                // alone.
                val temporaryFlashFile = name.startsWith("flash_plain_") ||
                    name.startsWith("flash_encrypted_") ||
                    name.startsWith("flash_decrypt_")
                // flash_plain_ files without the v2 marker are deleted at once, while
                // flash_plain_v2_ and the other prefixes wait until modified at least 24 hours
                // ago.
                val staleKeyedMedia = name.startsWith("flash_plain_") && !name.startsWith("flash_plain_v2_")
                temporaryFlashFile && (staleKeyedMedia || System.currentTimeMillis() - file.lastModified() >= 24L * 60L * 60L * 1000L)
            }?.forEach { it.delete() }
            // Expires stored posts past their time, for timers lost while the app was not running.
            flashPostDao.getExpired(System.currentTimeMillis()).forEach { expirePost(it) }
            flashPostDao.deleteExpiredViewReceipts(System.currentTimeMillis())
        }
    }
}
