/*
 * Uploads the attachments of one outbox draft that have no url yet, one upload at a time across
 * all instances. Inside the permit it reads the draft from the store and handles each pending
 * attachment in turn: its local file goes to the upload callback, the returned url is recorded,
 * the file is deleted and the draft is reread to confirm the url. Between steps it checks that the
 * coroutine is still active and that account() still returns owner, so any mismatch or failure
 * throws and stops the remaining attachments.
 */
package biz.selvitia.app.features.security.rooms

import android.content.Context
import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import biz.selvitia.app.features.security.messages.AttachmentFileCipher
import biz.selvitia.app.features.security.messages.EncryptedAttachment
import biz.selvitia.app.features.security.messages.EncryptedAttachmentFiles
import biz.selvitia.app.features.security.messages.EncryptedAttachmentUpload
import java.io.File
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

// Uploads from all instances run one at a time through a shared permit.
class RoomEncryptedAttachmentUploader(
    private val context: Context,
    private val secrets: EncryptionSecretStore,
    private val account: () -> String?,
    private val upload: suspend (File, String, EncryptedAttachment) -> String?,
) {
    suspend fun uploadPending(
        owner: String,
        id: Long,
        store: RoomEncryptedOutboxStore,
    ) = permits.withPermit {
        check(account() == owner)
        val files = EncryptedAttachmentFiles(context)
        val attachments = EncryptedAttachmentUpload(secrets)
        val current = coroutineContext
        // Stops the upload once the coroutine is cancelled or the account has changed.
        val checkOwner = {
            current.ensureActive()
            check(account() == owner)
        }
        val draft = store.readDraft(id)
        // Attachments that already carry a url are passed to files.remove and then to
        // attachments.discard, and any discard error is ignored.
        files.remove(
            owner,
            draft.attachments
                .filter { attachment -> attachment.url != null },
        )
        draft.attachments
            .filter { attachment ->
                attachment.url != null
            }.forEach { attachment ->
                runCatching { attachments.discard(owner, attachment.id) }
            }
        draft.attachments
            .filter { attachment ->
                attachment.url == null
            }.forEach { attachment ->
                checkOwner()
                val file = files.file(owner, attachment.id)
                AttachmentFileCipher.requireSealedFile(file, attachment, checkOwner)
                val url = upload(file, owner, attachment)
                checkOwner()
                // requireNotNull throws when upload returns null and check throws when the store
                // returns false, so the file is deleted only after its url is recorded.
                check(store.attachmentUploaded(id, attachment.id, requireNotNull(url)))
                file.delete()
                runCatching { attachments.discard(owner, attachment.id) }
                val updated =
                    store.readDraft(id).attachments
                        .single { value -> value.id == attachment.id }
                // Throws if the reread draft holds a different url, and single throws unless
                // exactly one attachment has this id.
                require(updated.url == url)
            }
    }

    companion object {
        private val permits = Semaphore(1)
    }
}
