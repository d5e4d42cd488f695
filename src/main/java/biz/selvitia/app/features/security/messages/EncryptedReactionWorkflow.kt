/*
 * Queues an encrypted reaction for one confirmed, non-group encrypted message and returns the
 * outbox id of the queued control. The single method runs under a mutex. It checks the active
 * account, the emoji and the target row, and rejects a target still in the outbox or one that is
 * itself a control. It then either returns a matching reaction that is already pending or stages a
 * new reaction control through the encrypted outbox store.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.features.chat.reactions.ReactionEmojiValues
import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import biz.selvitia.app.features.security.outbox.EncryptedDraftCipher
import biz.selvitia.app.features.security.outbox.EncryptedOutboxStore

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EncryptedReactionWorkflow(
    private val database: AppDatabase,
    private val secrets: EncryptionSecretStore,
    private val reader: VerifiedEncryptedMessageReader,
    private val account: () -> String,
    private val placeholder: String
) {
    /**
     * Holds the pending-candidate search and the staging together, so two concurrent calls cannot
     * both miss the other's pending reaction and stage two.
     */
    private val queueing = Mutex()

    suspend fun enqueue(
        owner: String,
        peer: String,
        id: Long,
        emoji: String
    ): Long = queueing.withLock {
        check(account() == owner)
        require(ReactionEmojiValues.valid(emoji))
        val target = requireNotNull(database.chatMessageDao().findOwnedMessage(id, owner))
        require(
            target.contactJid == peer &&
                target.isEncrypted &&
                !target.isRetracted &&
                !target.isGroupChat
        )
        // A target that is itself still waiting in the outbox cannot be reacted to.
        require(database.encryptedOutboxDao().read(owner, id) == null)
        val targetRecord = reader.confirmed(owner, peer, id)
        // Reactions cannot point at another control message.
        require(targetRecord.content.control == null)
        val current = reader.read(owner, peer, id)
        val store = EncryptedOutboxStore(
            owner,
            database.encryptedOutboxDao(),
            EncryptedDraftCipher(secrets),
            placeholder
        )
        val candidates = database.encryptedControlDao().candidates(
            owner,
            peer,
            targetRecord.reactionReference,
            true
        )
        // A reaction already queued for the same target is reused if it carries the same value.
        for (candidate in candidates) {
            // Candidates no longer in the outbox are skipped.
            if (database.encryptedOutboxDao().read(owner, candidate.id) == null) continue
            val draft = store.readDraft(candidate.id)
            val control = draft.control ?: continue
            if (
                control.action != EncryptedControlAction.REACTION ||
                control.reference != targetRecord.reactionReference ||
                control.target != target.stanzaId
            ) continue
            // A different emoji still pending fails with this message instead of replacing the
            // queued one.
            require(control.value == emoji) {
                "encryption_reaction_pending"
            }
            return@withLock candidate.id
        }
        // Sending the reaction that is already ours removes it.
        val selected = if (current.verifiedReactions?.mine == emoji) "" else emoji
        val previous = database.encryptedReactionDao().read(owner, peer, id, owner)
        val local = System.currentTimeMillis().coerceAtLeast(1L)
        // The sequence always exceeds the stored one: with a previous sequence of 5000 and a clock
        // of 4000 it becomes 5001.
        val sequence = maxOf(local, (previous?.sequence ?: 0L) + 1L)
        val control = EncryptedMessageControl(
            EncryptedControlAction.REACTION,
            targetRecord.reactionReference,
            requireNotNull(target.stanzaId),
            targetRecord.context.sender,
            sequence,
            selected
        )
        val content = EncryptedTextContent(body = "", control = control)
        // The block repeats the account and row checks and requires the stored ciphertext to still
        // equal the confirmed record's.
        return@withLock store.stage(peer, content) {
            check(account() == owner)
            val row = requireNotNull(database.chatMessageDao().findOwnedMessage(id, owner))
            require(
                row.isEncrypted &&
                    !row.isRetracted &&
                    row.contactJid == peer
            )
            val payload = database.chatMessageDao()
                .encryptedPayload(owner, peer, id)
            require(payload?.ciphertext == targetRecord.ciphertext)
        }
    }
}
