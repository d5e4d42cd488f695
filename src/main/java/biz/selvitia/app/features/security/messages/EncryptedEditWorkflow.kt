/*
 * Queues an encrypted edit of a message the current account sent in a one-to-one chat. It checks
 * the stored message and its verified original, reuses an identical edit still in the outbox, or
 * stages a new edit control through the encrypted outbox. The mutex keeps the checks and staging
 * of concurrent calls from interleaving.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import biz.selvitia.app.features.security.outbox.EncryptedDraftCipher
import biz.selvitia.app.features.security.outbox.EncryptedOutboxStore
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EncryptedEditWorkflow(
    private val database: AppDatabase,
    private val secrets: EncryptionSecretStore,
    private val reader: VerifiedEncryptedMessageReader,
    private val account: () -> String?,
    private val placeholder: String
) {
    /** Serializes edit enqueueing. */
    private val queueing = Mutex()

    /**
     * Returns the outbox id of the reused or newly staged edit; failed checks throw
     * IllegalStateException from check and IllegalArgumentException from require or
     * requireNotNull.
     */
    suspend fun enqueue(owner: String, peer: String, id: Long, value: String): Long {
        queueing.withLock {
            check(account() == owner)
            val message = requireNotNull(database.chatMessageDao().findOwnedMessage(id, owner))
            require(message.contactJid == peer && message.isEncrypted && message.isSentByMe &&
                !message.isRetracted && !message.isGroupChat)
            // An outbox entry under this message id means the message itself has not gone out yet,
            // so it cannot be edited.
            require(database.encryptedOutboxDao().read(owner, id) == null)
            val original = reader.confirmed(owner, peer, id)
            require(original.content.control == null && original.content.viewOnce == null &&
                original.context.sender == owner)
            // Blank text is accepted only when the original has attachments.
            require(value.isNotBlank() || original.content.attachments.isNotEmpty())
            reader.read(owner, peer, id)
            val store = EncryptedOutboxStore(owner, database.encryptedOutboxDao(), EncryptedDraftCipher(secrets), placeholder)
            val terminal = original.editReference
            // A matching edit still queued is reused; one with a different value is rejected.
            for (match in database.encryptedControlDao().candidates(owner, peer, terminal, true)) {
                // Candidates with no outbox entry are skipped, so only drafts still waiting to
                // send are reused.
                if (database.encryptedOutboxDao().read(owner, match.id) == null) continue
                val retained = store.readDraft(match.id) as EncryptedTextContent
                val control = retained.control
                if (control != null && control.action == EncryptedControlAction.EDIT &&
                    control.target == message.stanzaId && control.reference == terminal) {
                    // Only one pending edit per reference is allowed, so a different value is
                    // refused rather than queued beside it.
                    if (control.value != value) throw IllegalArgumentException(URL_ERROR)
                    return match.id
                }
            }
            val baseline = database.encryptedEditDao().read(owner, peer, id)
            // Keeps the sequence at least 1 and above the last recorded edit: with the clock at
            // 1000 and a baseline of 1500 it is 1501, and with no baseline it is 1000.
            val sequence = maxOf(System.currentTimeMillis().coerceAtLeast(1L), (baseline?.sequence ?: 0L) + 1L)
            val target = requireNotNull(message.stanzaId)
            val control = EncryptedMessageControl(EncryptedControlAction.EDIT, terminal, target, owner, sequence, value)
            // The text body is empty because the new value travels in the control.
            val content = EncryptedTextContent("", control = control)
            // Before committing, the original message must still be owned, unchanged and carry the same ciphertext.
            return store.stage(
                peer,
                content,
                validate = {
                    check(account() == owner)
                    val current = requireNotNull(database.chatMessageDao().findOwnedMessage(id, owner))
                    require(current.isEncrypted && !current.isRetracted && current.isSentByMe && current.contactJid == peer)
                    val recheck = database.chatMessageDao().encryptedPayload(owner, peer, id)
                    require(recheck?.ciphertext == original.ciphertext)
                }
            )
        }
    }

    private companion object {
        /**
         * Error message used when a pending edit for the same reference holds a different value.
         */
        const val URL_ERROR = "encryption_edit_pending"
    }
}
