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
import java.util.Locale
import java.util.UUID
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
import unnamed.ErrorReporter2

class XmppFlashHandler(
    context: Context,
    scope: CoroutineScope,
    private val contactDao: ContactDao,
    private val flashPostDao: FlashPostDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val normalizeUserJid: (String) -> String?,
    private val uploadMedia: suspend (File) -> String,
) : XmppBaseHandler(context, scope) {
    private val expiryJobs = ConcurrentHashMap<String, Job>()
    private val publishMutex = Mutex()
    private val persistenceMutex = Mutex()
    private val listenerConnections = ConcurrentHashMap<AbstractXMPPConnection, Boolean>()
    private var archiveBlocked: Set<String>? = null
    /**
     * SHA-256 of "owner|author|flashId" as hex, so the key is always 64 lowercase characters
     * however long the JIDs are.
     */
    private fun deletionKey(owner: String, author: String, flashId: String): String {
        val raw = "$owner|$author|$flashId".toByteArray(Charsets.UTF_8)
        return MessageDigest.getInstance("SHA-256").digest(raw)
            .joinToString("") { "%02x".format(it) }
    }

    init {
        // Registered once per handler so incoming "flash" elements in this namespace parse into
        // FlashExtension; ProviderManager registration is process-wide.
        ProviderManager.addExtensionProvider(
            "flash",
            "urn:selvitia:flash:1",
            FlashExtension.Provider()
        )
    }

    private val deletions = context.getSharedPreferences("flash_deletion_guard", Context.MODE_PRIVATE)

    private fun dispatch(
        post: FlashPost,
        activeConnection: AbstractXMPPConnection,
        blockedJids: Set<String>
    ) {
        // An empty audienceCsv splits to one blank entry, so it yields no recipients. The block
        // check compares lowercased JIDs, and toSet drops repeats.
        val recipients = post.audienceCsv.split(',')
            .filter { recipient ->
                recipient.isNotBlank() && recipient.lowercase(Locale.ROOT) !in blockedJids
            }
            .toSet()
        val localBare = post.ownerJid.lowercase(Locale.ROOT)
        (recipients + localBare).forEach { target ->
            val builder = FlashExtension.from(post, target.equals(post.ownerJid, ignoreCase = true))
            val stanza = activeConnection.stanzaFactory.buildMessageStanza()
                .to(JidCreate.bareFrom(target))
                .ofType(Message.Type.normal)
                .addExtension(builder)
                .addExtension(StoreHint.INSTANCE)
                .build()
            // A send failure throws out of the loop, so recipients after it get nothing.
            activeConnection.sendStanza(stanza)
        }
    }

    /**
     * Failures come back as a Result instead of throwing, so expirePost can keep the row when the
     * broadcast fails.
     */
    private fun dispatchDeletion(post: FlashPost, activeConnection: AbstractXMPPConnection): Result<Unit> =
        runCatching {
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
            // Marked SENT only after sendStanza returns; on failure the receipt keeps its previous
            // state and the error is only logged.
            flashPostDao.updateViewReceiptState(
                receipt.ownerJid,
                receipt.flashId,
                receipt.viewerJid,
                FlashViewReceiptState.SENT.wireValue
            )
        }.onFailure { Log.w("XmppFlashHandler", "Unable to send private Flash view receipt", it) }
    }

    private suspend fun expirePost(post: FlashPost) {
        post.mediaUrl?.let { url -> post.mediaKey?.let { key ->
            FlashMediaCrypto.deleteCached(context, url, key)
        } }
        FlashMediaCrypto.deletePrivateFile(context, post.localMediaPath)
        flashPostDao.deleteViewReceipts(post.ownerJid, post.id)
        // Received posts are dropped locally at once. Own posts must first tell the audience.
        if (!post.isMine) {
            flashPostDao.delete(post.id, post.ownerJid)
            return
        }
        val deleting = post.copy(deliveryState = FlashDeliveryState.DELETING.wireValue, deliveryError = null)
        // The row stays DELETING when offline, on an account mismatch or on a failed broadcast,
        // and is removed only after a successful broadcast.
        flashPostDao.upsert(deleting)
        val activeConnection = connection?.takeIf { it.isAuthenticated } ?: return
        // This stops a different signed-in account from retracting this owner's post.
        if (getAuthenticatedUserJid() != post.ownerJid) return
        dispatchDeletion(deleting, activeConnection).onSuccess {
            flashPostDao.delete(post.id, post.ownerJid)
        }
    }

    private fun expiryKey(post: FlashPost): String =
        "${post.ownerJid.lowercase(Locale.ROOT)}:${post.id}"

    private fun isTrustedMediaUrl(url: String): Boolean =
        runCatching {
            val uri = URI(url)
            // Port -1 means none was given. A malformed URL yields false, not an exception.
            uri.scheme.equals("https", ignoreCase = true) &&
                uri.host?.lowercase(Locale.ROOT) in TRUSTED_MEDIA_HOSTS &&
                uri.userInfo == null &&
                uri.port in setOf(-1, 443) &&
                uri.path.orEmpty().startsWith("/upload/")
        }.getOrDefault(false)

    private fun isValidFlashId(value: String): Boolean =
        value.length == 36 && runCatching { UUID.fromString(value) }.isSuccess

    private fun loadBlockedJids(activeConnection: AbstractXMPPConnection): Set<String>? =
        try {
            BlockingCommandManager.getInstanceFor(activeConnection)
                .blockList
                .map { jid -> jid.asBareJid().toString().lowercase(Locale.ROOT) }
                .toSet()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ErrorReporter2.report(
                context.getString(R.string.flash_privacy_check_failed),
                e
            )
            // null, not an empty set, so callers can tell "unknown" from "nobody blocked".
            null
        }

    private companion object {
        const val MAX_TEXT_LENGTH = 1_500
        /**
         * 104,857,600 bytes (100 MiB).
         */
        const val MAX_MEDIA_BYTES = 100L * 1024L * 1024L
        const val MAX_AUDIENCE_RECIPIENTS = 2_000
        /**
         * 300,000 ms.
         */
        const val CLOCK_SKEW_MILLIS = 5 * 60 * 1_000L
        val TRUSTED_MEDIA_HOSTS = setOf("uploads-a.example", "uploads-b.example", "uploads-c.example")
    }
}
