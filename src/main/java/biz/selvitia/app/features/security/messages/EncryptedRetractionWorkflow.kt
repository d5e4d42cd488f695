/*
 * Queues a retraction for one of the owner's own sent, encrypted, one-to-one messages as an
 * encrypted outbox draft. enqueue runs entirely under a mutex. It checks the active account, loads
 * and validates the message, and confirms it through the reader. It then reuses a matching queued
 * retraction if one exists, or else stages a new draft whose validate block repeats the checks.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import biz.selvitia.app.features.security.outbox.EncryptedDraftCipher
import biz.selvitia.app.features.security.outbox.EncryptedOutboxStore
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class EncryptedRetractionWorkflow(
    private val database: AppDatabase,
    private val secrets: EncryptionSecretStore,
    private val reader: VerifiedEncryptedMessageReader,
    private val account: () -> String?,
    private val placeholder: String,
) {
    /**
     * Serializes enqueue so that two concurrent calls cannot both miss the reuse lookup and stage
     * duplicate retractions.
     */
    private val queueing = Mutex()

    suspend fun enqueue(
        owner: String,
        peer: String,
        id: Long,
    ): Long {
        return queueing.withLock {
            // check throws IllegalStateException when the current account is not the owner, while
            // the require calls throw IllegalArgumentException for an unsuitable message.
            check(account() == owner)
            val message = requireNotNull(database.chatMessageDao().findOwnedMessage(id, owner))
            require(
                message.contactJid == peer &&
                    message.isEncrypted &&
                    message.isSentByMe &&
                    !message.isRetracted &&
                    !message.isGroupChat,
            )
            // A message whose id still has its own outbox row is rejected.
            require(database.encryptedOutboxDao().read(owner, id) == null)
            val record = reader.confirmed(owner, peer, id)
            // Only a plain message whose confirmed sender is the owner qualifies, so a control
            // message cannot itself be retracted.
            require(record.content.control == null && record.context.sender == owner)
            val store = EncryptedOutboxStore(
                owner = owner,
                dao = database.encryptedOutboxDao(),
                cipher = EncryptedDraftCipher(secrets),
                placeholder = placeholder,
            )
            val reference = record.reference
            // Reuse a retraction that is already queued for this message.
            database.encryptedControlDao()
                .candidates(owner, peer, reference, true)
                .forEach { candidate ->
                    database.encryptedOutboxDao().read(owner, candidate.id) ?: return@forEach
                    // A candidate without an outbox row is skipped. A match needs all four fields
                    // equal, and the non-local return leaves both withLock and enqueue with the
                    // existing id.
                    store.readDraft(candidate.id).control?.let { control ->
                        if (
                            control.action == EncryptedControlAction.RETRACT &&
                            control.reference == record.reference &&
                            control.target == message.stanzaId &&
                            control.author == owner
                        ) return candidate.id
                    }
                }
            // Besides repeating the message checks, validate requires the stored ciphertext to
            // still equal the confirmed record's, so a message changed after confirmation fails.
            return store.stage(
                peer = peer,
                content = EncryptedTextContent(
                    body = "",
                    control = EncryptedMessageControl(
                        action = EncryptedControlAction.RETRACT,
                        reference = reference,
                        target = requireNotNull(message.stanzaId),
                        author = owner,
                        sequence = 1L,
                    ),
                ),
                validate = {
                    check(account() == owner)
                    val current = requireNotNull(database.chatMessageDao().findOwnedMessage(id, owner))
                    require(
                        current.isEncrypted &&
                            !current.isRetracted &&
                            current.isSentByMe &&
                            current.contactJid == peer,
                    )
                    require(database.chatMessageDao().encryptedPayload(owner, peer, id)?.ciphertext == record.ciphertext)
                },
            )
        }
    }
}
