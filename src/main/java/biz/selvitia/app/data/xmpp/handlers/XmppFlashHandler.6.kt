package biz.selvitia.app.data.xmpp.handlers

import android.content.SharedPreferences
import android.util.Log
import biz.selvitia.app.data.local.dao.ContactDao
import biz.selvitia.app.data.local.dao.FlashPostDao
import biz.selvitia.app.features.flashes.model.FlashContentType
import biz.selvitia.app.features.flashes.model.FlashPost
import biz.selvitia.app.features.security.messages.EncryptedInboxMessage
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message

class XmppFlashHandler(
    private val contactDao: ContactDao,
    private val flashPostDao: FlashPostDao,
    private val getAuthenticatedUserJid: () -> String,
    private val normalizeUserJid: (String) -> String,
    private val deletions: SharedPreferences,
) : XmppBaseHandler() {
    private val expiryJobs = ConcurrentHashMap<String, Job>()
    private val persistenceMutex = Mutex()

    suspend fun receive(
        message: Message,
        owner: String,
        activeConnection: AbstractXMPPConnection,
    ) {
        if (EncryptedInboxMessage.isEncrypted(message)) return
        // Ignores stanzas from a replaced connection or a different signed-in account.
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
        if (!recipient.equals(owner, ignoreCase = true)) return
        // Flashes from others are only accepted from contacts with a mutual subscription.
        if (!author.equals(owner, ignoreCase = true)) {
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
                // A delete is honoured when its sender authored the stored flash, or when nothing
                // is stored yet; the tombstone then blocks a later publish.
                if (existing == null || existing.authorJid.equals(author, ignoreCase = true)) {
                    // The tombstone lasts 24 hours (86,400,000 ms) and is keyed by owner, author
                    // and id, so a publish arriving after its delete is dropped. commit() writes
                    // it before the row is removed.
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
        // Drops flashes already expired or stamped more than five minutes (300,000 ms) ahead of
        // the local clock.
        if (extension.expiresAt <= now ||
            extension.createdAt > now + 300_000L
        ) return
        // Lifetime is capped at 24 hours from creation: createdAt 1,000 with expiresAt 200,000,000
        // yields 86,401,000.
        val expiry = minOf(
            extension.expiresAt,
            extension.createdAt + 86_400_000L,
        )
        if (expiry <= now) return
        val contentType = FlashContentType.fromWire(extension.contentType)
        val validatedMediaUrl = extension.mediaUrl?.takeIf(::isTrustedMediaUrl)
        val validatedMediaKey = extension.mediaKey?.takeIf { it.length in 40..60 }
        if (contentType != FlashContentType.TEXT &&
            (validatedMediaUrl == null || validatedMediaKey == null)
        ) return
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
            audienceId = if (author.equals(owner, ignoreCase = true)) {
                // Audience lists are kept only on the owner's own posts.
                sanitizeAudience(extension.audienceCsv)
            } else {
                ""
            },
            isMine = author.equals(owner, ignoreCase = true),
        )
        // Tombstone check, lookup, per-author count and upsert share one mutex with the delete
        // path, so a delete cannot land between the read and the write of a publish.
        val stored = persistenceMutex.withLock {
            // A still-active deletion tombstone blocks re-publishing the same flash.
            val tombstoneExpiry = deletions.getLong(
                deletionKey(owner, author, incoming.id),
                0L,
            )
            if (tombstoneExpiry > now) {
                null
            } else {
                val existing = flashPostDao.get(incoming.id, owner)
                when {
                    existing != null && !existing.authorJid.equals(author, ignoreCase = true) ->
                        null
                    // The owner's own flash already stored is kept as is, yet its expiry is still
                    // scheduled below.
                    existing != null &&
                        existing.isMine &&
                        author.equals(owner, ignoreCase = true) -> existing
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
}
