/*
 * Opens one attachment of an encrypted group-chat message into a fresh cache directory and hands
 * the resulting file to a callback. open checks the stored message row and reads its content: for
 * an own message that still has an outbox row it uses the visible copy with the owner as sender,
 * otherwise a verified projection with its sender. The sealed bytes come from a resumable remote
 * download or, without a URL, from local attachment files, and AttachmentFileCipher opens them
 * against sender and room. A shared two-permit semaphore limits concurrent opens, and the ensure
 * closure is passed into each long step so it can stop on cancellation or an account switch.
 */
package biz.selvitia.app.features.security.rooms

import android.content.Context

import biz.selvitia.app.core.util.media.ResumableMediaDownload
import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import biz.selvitia.app.features.security.messages.AttachmentFileCipher
import biz.selvitia.app.features.security.messages.EncryptedAttachment
import biz.selvitia.app.features.security.messages.EncryptedAttachmentDownload
import biz.selvitia.app.features.security.messages.EncryptedAttachmentFiles

import java.io.File
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

import org.bouncycastle.crypto.InvalidCipherTextException

class RoomEncryptedAttachmentDownload(
    private val context: Context,
    private val database: AppDatabase,
    private val secrets: EncryptionSecretStore,
    private val account: () -> String,
) {
    suspend fun open(
        owner: String,
        room: String,
        messageId: Long,
        attachmentId: String,
        publish: (File) -> Unit,
    ) {
        // The permit is taken before the try, so if acquiring is cancelled the finally block does
        // not release a permit that was never held.
        permits.acquire()
        try {
            withContext(Dispatchers.IO) {
                // The context's job is captured here so that ensure can check cancellation from
                // blocking, non-suspending callbacks such as the download and cipher steps.
                val token = currentCoroutineContext()
                // Stops the work once cancelled or when the active account is no longer the owner.
                val ensure: () -> Unit = {
                    token.ensureActive()
                    check(account() == owner)
                }
                ensure()
                val message = requireNotNull(
                    database.chatMessageDao()
                        .findOwnedMessage(messageId, owner),
                )
                // A non-encrypted, non-group, retracted or other-room row fails with
                // IllegalArgumentException before any file work starts.
                require(
                    message.isEncrypted &&
                        message.isGroupChat &&
                        message.contactJid == room &&
                        !message.isRetracted,
                )
                val readerBoundary = RoomEncryptedProjectionReader(database, secrets, account)
                // An own message with an outbox row skips verification and is attributed to the
                // owner.
                val purged = message.isSentByMe && database.encryptedRoomOutboxDao().read(owner, messageId) != null
                val (content, sender) = if (purged) {
                    readerBoundary.readVisible(owner, room, messageId).content to owner
                } else {
                    val projection = readerBoundary.verified(owner, room, messageId)
                    projection.content to projection.context.sender
                }
                // single throws if no attachment, or more than one, has this id.
                val attachment = content.attachments.single { it.id == attachmentId }
                attachment.url?.let { EncryptedAttachment.requireUrl(it) }
                val root = File(context.cacheDir, "encrypted_room_attachment_views").apply { mkdirs() }
                // Leftover view directories are wiped only the first time this process sees a
                // given root path; the set lives in the companion object and is shared by every
                // instance, hence the lock.
                synchronized(initialized) {
                    if (initialized.add(root.absolutePath)) {
                        root.listFiles()?.forEach(File::deleteRecursively)
                    }
                }
                // The free space must exceed the attachment size plus the 16 MiB margin, so a 4
                // MiB attachment needs more than 20 MiB usable.
                require(root.usableSpace > attachment.bytes + quota)
                // Each call gets its own random directory, so concurrent opens never write to the
                // same output file.
                val directory = File(root, UUID.randomUUID().toString())
                check(directory.mkdir())
                try {
                    val remote = attachment.url?.let {
                        ResumableMediaDownload.fetch(
                            File(context.cacheDir, "encrypted_room_attachment_downloads"),
                            it,
                            attachment.sealedBytes,
                            ensure,
                        )
                    }
                    val source = remote ?: run {
                        // A missing URL is accepted only for the purged own-message case, where
                        // the local attachment file is the source.
                        require(purged && message.isSentByMe)
                        EncryptedAttachmentFiles(context).file(owner, attachment.id)
                    }
                    ensure()
                    val verified = try {
                        val opened = AttachmentFileCipher.open(
                            source,
                            File(directory, "verified.bin"),
                            attachment,
                            sender,
                            room,
                            ensure,
                        )
                        opened
                    } catch (failure: Exception) {
                        // A corrupt download is deleted; other failures keep it.
                        if (remote != null && (failure is IllegalArgumentException || failure is InvalidCipherTextException)) {
                            source.delete()
                        }
                        throw failure
                    }
                    // The row is read again after the slow decrypt, so a message that was
                    // retracted or deleted in the meantime is not published.
                    val authoritative = requireNotNull(database.chatMessageDao().findOwnedMessage(messageId, owner))
                    require(
                        authoritative.isEncrypted &&
                            authoritative.isGroupChat &&
                            authoritative.contactJid == room &&
                            !authoritative.isRetracted,
                    )
                    ensure()
                    publish(verified)
                } catch (failure: Throwable) {
                    // Any failure, including cancellation, removes this call's directory; on
                    // success the directory is left in place for the published file.
                    directory.deleteRecursively()
                    throw failure
                }
            }
        } finally {
            permits.release()
        }
    }

    companion object {
        private val permits = Semaphore(2)
        private const val quota = 16L * 1024 * 1024
        private val initialized = mutableSetOf<String>()

        fun release(file: File) {
            EncryptedAttachmentDownload.release(file)
        }
    }
}
