package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.R
import biz.selvitia.app.data.local.dao.FlashPostDao
import biz.selvitia.app.features.flashes.model.FlashDeliveryState
import biz.selvitia.app.features.flashes.model.FlashPost
import biz.selvitia.app.features.security.messages.EncryptedInboxMessage
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message

class XmppFlashHandler(
    private val flashPostDao: FlashPostDao,
    private val getAuthenticatedUserJid: () -> String?,
) : XmppBaseHandler() {

    private var archiveBlocked: Set<String>? = null

    suspend fun receiveArchived(
        message: Message,
        owner: String,
        active: AbstractXMPPConnection,
    ) {
        // Returning before the blocked-set check means encrypted messages never fail on a missing
        // blocked set.
        if (EncryptedInboxMessage.isEncrypted(message)) return
        // Archived messages are refused with an IllegalStateException until the blocked set has
        // been loaded, so none slip past the privacy filter.
        val blocked = checkNotNull(archiveBlocked) { "privacy_not_ready" }
        // Lower-casing with Locale.ROOT keeps the match stable across device locales. A missing
        // sender never matches and is passed on.
        val sender = message.from?.asBareJid()?.toString()?.lowercase(Locale.ROOT)
        if (sender in blocked) return
        receive(message, owner, active)
    }

    suspend fun retry(post: FlashPost): Result<FlashPost> = withContext(Dispatchers.IO) {
        runCatching {
            val owner = getAuthenticatedUserJid()
                ?: error(context.getString(R.string.no_connection_error))
            // Other users' posts, a different account or an expired post fail as
            // IllegalArgumentException inside the Result.
            require(post.isMine && post.ownerJid.equals(owner, true) && post.expiresAt > System.currentTimeMillis())
            val activeConnection = connection?.takeIf { it.isAuthenticated }
                ?: error(context.getString(R.string.no_connection_error))
            val blocked = loadBlockedJids(activeConnection)
            if (post.mediaKey != null || post.localMediaPath != null) {
                val current = post.copy(deliveryState = FlashDeliveryState.UPLOADING.wireValue)
                uploadAndDispatch(current, activeConnection, blocked).getOrThrow()
            } else {
                val current = post.copy(deliveryState = FlashDeliveryState.SENDING.wireValue)
                // The row stays SENDING if dispatch throws. PUBLISHED is stored only after
                // dispatch returns.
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
                val temporaryFlashFile = name.startsWith("flash_plain_") ||
                    name.startsWith("flash_encrypted_") ||
                    name.startsWith("flash_decrypt_")
                val staleKeyedMedia = name.startsWith("flash_plain_") && !name.startsWith("flash_plain_v2_")
                // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
                temporaryFlashFile && (staleKeyedMedia || System.currentTimeMillis() - file.lastModified() >= 24L * 60L * 60L * 1000L)
            }?.forEach { it.delete() }
            flashPostDao.getExpired(System.currentTimeMillis()).forEach { expirePost(it) }
            flashPostDao.deleteExpiredViewReceipts(System.currentTimeMillis())
        }
    }

    private companion object {
        val TRUSTED_MEDIA_HOSTS = emptySet<String>()
    }
}
