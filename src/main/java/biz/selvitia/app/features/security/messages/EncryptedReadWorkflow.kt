/*
 * Queues an encrypted read marker for an incoming one-to-one encrypted message, or returns the id
 * of an existing marker that already covers it. enqueue holds one mutex for the whole call and
 * checks the message row and its confirmed record. It then scans control candidates for the same
 * read reference, and only if none matches does it stage a new READ control through an outbox
 * store.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import biz.selvitia.app.features.security.outbox.EncryptedDraftCipher
import biz.selvitia.app.features.security.outbox.EncryptedOutboxStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EncryptedReadWorkflow(
    private val database: AppDatabase,
    private val secrets: EncryptionSecretStore,
    private val reader: VerifiedEncryptedMessageReader,
    private val account: () -> String?,
    private val placeholder: String,
) {
    /**
     * Serializes enqueue calls, so two concurrent calls cannot both miss an existing marker and
     * stage duplicates.
     */
    private val queueing = Mutex()

    /**
     * A candidate counts as the same marker only if it is a READ control for this record's
     * reference, targets this row's stanzaId, names the original sender as author and carries no
     * value.
     */
    private fun matches(event: EncryptedMessageControl, row: ChatMessage, original: VerifiedEncryptedRecord): Boolean =
        event.action == EncryptedControlAction.READ &&
            event.reference == original.readReference &&
            event.target == row.stanzaId &&
            event.author == original.context.sender &&
            event.value == null

    suspend fun enqueue(owner: String, peer: String, id: Long): Long = queueing.withLock {
        check(account() == owner)
        val message = requireNotNull(database.chatMessageDao().findOwnedMessage(id, owner))
        require(
            message.contactJid == peer &&
                message.isEncrypted &&
                !message.isSentByMe &&
                !message.isGroupChat &&
                !message.isRetracted
        )
        // Rejects a message id that already has an outbox entry.
        require(database.encryptedOutboxDao().read(owner, id) == null)
        val record = reader.confirmed(owner, peer, id)
        // Only plain content from the peer can be marked read; a control message is refused.
        require(record.content.control == null && record.context.sender == peer)
        val store = EncryptedOutboxStore(
            owner,
            database.encryptedOutboxDao(),
            EncryptedDraftCipher(secrets),
            placeholder,
        )
        // Reuse an already existing matching read marker instead of queueing a new one.
        for (candidate in database.encryptedControlDao().candidates(owner, peer, record.readReference, true)) {
            // Unsent candidates are decoded from their outbox draft, sent ones through the reader;
            // any failure yields null and the candidate is skipped.
            val event = try {
                if (database.encryptedOutboxDao().read(owner, candidate.id) != null) {
                    store.readDraft(candidate.id).control
                } else {
                    reader.confirmed(owner, peer, candidate.id).content.control
                }
            } catch (e: CancellationException) {
                // Rethrown first so the generic catch below does not swallow coroutine
                // cancellation.
                throw e
            } catch (e: Exception) {
                null
            }
            if (event != null && matches(event, message, record)) {
                return candidate.id
            }
        }
        store.stage(
            peer,
            EncryptedTextContent(
                "",
                control = EncryptedMessageControl(
                    action = EncryptedControlAction.READ,
                    reference = record.readReference,
                    target = requireNotNull(message.stanzaId),
                    author = record.context.sender,
                    System.currentTimeMillis().coerceAtLeast(1L),
                ),
            ),
        ) {
            // The block passed to stage repeats the account and message checks.
            check(account() == owner)
            val current = requireNotNull(
                database.chatMessageDao().findOwnedMessage(
                    id,
                    owner,
                )
            )
            require(
                current.isEncrypted &&
                    !current.isSentByMe &&
                    !current.isGroupChat &&
                    !current.isRetracted &&
                    current.contactJid == peer
            )
            val payload = database.chatMessageDao().encryptedPayload(owner, peer, id)
            // Requires the stored ciphertext to still equal the one confirmed earlier.
            require(payload?.ciphertext == record.ciphertext)
        }
    }
}
