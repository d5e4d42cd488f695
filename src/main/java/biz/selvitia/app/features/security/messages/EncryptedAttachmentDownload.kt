/*
 * Decrypts one attachment of an encrypted one-to-one message into a private cache folder and
 * passes the resulting file to a callback. open checks the message, takes the sealed bytes from a
 * resumable download or the local outbox copy, decrypts them with AttachmentFileCipher, checks the
 * message again, then publishes. The companion's semaphore and wiped-directory set are shared by
 * all instances. After publish, the caller owns the view and hands it to release.
 */
package biz.selvitia.app.features.security.messages

import android.content.Context
import biz.selvitia.app.core.util.media.ResumableMediaDownload
import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import org.bouncycastle.crypto.InvalidCipherTextException

class EncryptedAttachmentDownload(
    private val context: Context,
    private val database: AppDatabase,
    private val secrets: EncryptionSecretStore,
    private val account: () -> String,
) {
    suspend fun open(
        owner: String,
        peer: String,
        messageId: Long,
        attachmentId: String,
        publish: (File) -> Unit,
    ) = permits.withPermit {
        withContext(Dispatchers.IO) {
            // The captured context lets valid check cancellation from inside the download and
            // cipher code, which both receive it so they can stop partway.
            val scopeContext = coroutineContext
            // Fails once the coroutine is cancelled or the active account is no longer the owner.
            val valid = {
                scopeContext.ensureActive()
                check(account() == owner)
            }
            valid()
            val attachment = VerifiedEncryptedMessageReader(database, secrets, account)
                .read(owner, peer, messageId)
                .attachments.single { it.id == attachmentId }
            val message = requireNotNull(database.chatMessageDao().findOwnedMessage(messageId, owner))
            require(message.isEncrypted && message.contactJid == peer &&
                !message.isRetracted && !message.isGroupChat)
            // Direction decides the key roles: for a sent message the owner is sender, for a
            // received one the peer is.
            val sender = if (message.isSentByMe) owner else peer
            val recipient = if (message.isSentByMe) peer else owner
            val decrypted = File(context.cacheDir, "encrypted_attachment_views").apply { mkdirs() }
            // Leftover views from an earlier process are wiped the first time the directory is used.
            synchronized(initialized) {
                if (initialized.add(decrypted.absolutePath)) {
                    decrypted.listFiles().orEmpty().forEach(File::deleteRecursively)
                }
            }
            // Requires a 16 MiB margin over the attachment size, so a 10 MiB attachment needs more
            // than 26 MiB free.
            require(decrypted.usableSpace > attachment.bytes + 16L * 1024 * 1024)
            val work = File(decrypted, UUID.randomUUID().toString()).also { check(it.mkdir()) }
            try {
                val encrypted =
                    if (attachment.url != null) {
                        EncryptedAttachment.requireUrl(attachment.url)
                        ResumableMediaDownload.fetch(
                            File(context.cacheDir, "encrypted_attachment_downloads"),
                            attachment.url,
                            attachment.sealedBytes,
                            valid,
                        ) ?: throw java.io.IOException("Media unavailable")
                    } else {
                        // Without a URL the sealed file exists only locally, so it must be an own
                        // message still in the encrypted outbox.
                        require(message.isSentByMe && database.encryptedOutboxDao().read(owner, messageId) != null)
                        EncryptedAttachmentFiles(context).file(owner, attachment.id)
                    }
                valid()
                val view =
                    try {
                        AttachmentFileCipher.open(encrypted, File(work, "verified.bin"), attachment, sender, recipient, valid)
                    } catch (e: Exception) {
                        // A downloaded file that fails to verify is deleted so the next attempt
                        // fetches it again; outbox files are kept.
                        if (attachment.url != null &&
                            (e is IllegalArgumentException || e is InvalidCipherTextException)
                        ) encrypted.delete()
                        throw e
                    }
                // The message may have been retracted during download or decryption.
                val latest =
                    requireNotNull(database.chatMessageDao().findOwnedMessage(messageId, owner))
                require(!latest.isRetracted && latest.isEncrypted && latest.contactJid == peer)
                valid()
                publish(view)
            } catch (e: Throwable) {
                // Any failure, including one thrown by publish, removes the work folder; on
                // success it stays until release.
                work.deleteRecursively()
                throw e
            }
        }
    }

    companion object {
        private val permits = Semaphore(2)
        private val initialized = mutableSetOf<String>()

        fun release(file: File) {
            file.delete()
            // File.delete removes the work folder only when it is empty.
            file.parentFile?.delete()
        }
    }
}
