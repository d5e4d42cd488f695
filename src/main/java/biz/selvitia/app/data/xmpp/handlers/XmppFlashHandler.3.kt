package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.R
import biz.selvitia.app.core.security.FlashMediaCrypto
import biz.selvitia.app.data.local.dao.FlashPostDao
import biz.selvitia.app.features.flashes.model.FlashDeliveryState
import biz.selvitia.app.features.flashes.model.FlashPost
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.filter.StanzaExtensionFilter
import org.jivesoftware.smack.packet.Message
import org.jxmpp.jid.impl.JidCreate

/**
 * Flashes are short-lived media stories addressed to the contacts who should see them.
 */
class XmppFlashHandler(
    private val flashPostDao: FlashPostDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val uploadMedia: suspend (File) -> String?,
) : XmppBaseHandler() {

    private val expiryJobs = ConcurrentHashMap<String, Job>()

    /**
     * Unparseable entries are dropped, the rest become lowercase bare JIDs, and the 2,000 cap
     * applies after de-duplication.
     */
    private fun sanitizeAudience(csv: String): String =
        csv.split(',')
            .asSequence()
            .mapNotNull { runCatching { JidCreate.bareFrom(it.trim()).toString().lowercase() }.getOrNull() }
            .distinct()
            .take(2_000)
            .joinToString(",")

    private fun scheduleExpiry(post: FlashPost) {
        val key = expiryKey(post)
        // Cancels any earlier watcher for the same key so each post has at most one expiry job.
        expiryJobs.remove(key)?.cancel()
        expiryJobs[key] = scope.launch { expiryWatch(post, this@XmppFlashHandler, key) }
    }

    private fun setupListener(activeConnection: AbstractXMPPConnection) {
        activeConnection.addAsyncStanzaListener({ stanza ->
            val msg = stanza as? Message ?: return@addAsyncStanzaListener
            // Flashes arriving while no user is signed in are dropped.
            val ownJid = getAuthenticatedUserJid() ?: return@addAsyncStanzaListener
            scope.launch { deliverFlash(msg, ownJid, activeConnection) }
        }, StanzaExtensionFilter(
            "flash",
            "urn:selvitia:flash:1",
        ))
    }

    private suspend fun uploadAndDispatch(
        pending: FlashPost,
        activeConnection: AbstractXMPPConnection,
        blocked: Set<String>,
    ): Result<FlashPost> = runCatching {
        // Stored before uploading so the failure branch can find and mark the row.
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
        val uploaded = pending.copy(
            mediaUrl = url,
            deliveryState = FlashDeliveryState.UPLOADING.wireValue,
        )
        flashPostDao.upsert(uploaded)
        // Any throw here, or from the URL check above, ends in the FAILED upsert below.
        dispatch(uploaded, activeConnection, blocked)
        uploaded.copy(
            deliveryState = FlashDeliveryState.PUBLISHED.wireValue,
            localMediaPath = null,
        ).also { sent ->
            flashPostDao.upsert(sent)
            // Uses pending's path because the published copy has its path nulled, and runs only
            // after PUBLISHED is stored, so a failed upsert keeps the file for a retry.
            FlashMediaCrypto.deletePrivateFile(context, pending.localMediaPath)
        }
    }.onFailure {
        // Mark the stored copy of the post as failed, preferring the latest persisted version.
        val currentOwner = getAuthenticatedUserJid()
        // Falls back to pending when no user is signed in or no row is stored.
        val failed = (currentOwner?.let { flashPostDao.get(pending.id, it) } ?: pending).copy(
            deliveryState = FlashDeliveryState.FAILED.wireValue,
        )
        flashPostDao.upsert(failed)
    }

    private companion object
}
