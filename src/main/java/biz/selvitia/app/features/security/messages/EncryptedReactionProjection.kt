/*
 * Builds the verified reaction summary for one encrypted chat message from stored control events.
 * `read` resolves the reaction of the owner and of the peer through `actor`, then folds them into
 * a `MessageReaction` with per-emoji counts. For each actor, the owner's pending outbox drafts are
 * preferred over verified network events, and the best network event is retained as that actor's
 * reaction head. The database calls depend on `account()` still returning `owner`, and the class
 * checks this after the resolution work.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.reactions.MessageReaction
import biz.selvitia.app.features.chat.reactions.ReactionCount
import biz.selvitia.app.features.chat.reactions.ReactionEmojiValues
import biz.selvitia.app.features.chat.reactions.ReactionKey
import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import biz.selvitia.app.features.security.outbox.EncryptedDraftCipher
import biz.selvitia.app.features.security.outbox.EncryptedOutboxStore
import biz.selvitia.app.features.security.peers.PeerEpochRequired
import java.util.concurrent.CancellationException

internal class EncryptedReactionProjection(
    private val database: AppDatabase,
    private val secrets: EncryptionSecretStore,
    private val account: () -> String,
    private val load: suspend (
        owner: String,
        peer: String,
        id: Long,
    ) -> VerifiedEncryptedRecord,
) {
    suspend fun read(
        owner: String,
        peer: String,
        row: ChatMessage,
        original: VerifiedEncryptedRecord,
        content: EncryptedTextContent,
    ): EncryptedTextContent {
        // The DAO call must report exactly one affected row, otherwise `check` throws
        // `IllegalStateException` before any reaction is resolved.
        check(
            database.encryptedControlDao().retainReactionReference(
                owner,
                peer,
                row.id,
                original.reference,
                original.reactionReference,
            ) == 1
        )
        // Maps each actor to their emoji; actors whose resolved value is empty (no reaction) are
        // left out, so they add nothing to the counts.
        val accepted = mutableMapOf<String, String>()
        var pending = false
        // `distinct()` stops a self-chat, where owner equals peer, from counting the same reaction
        // twice.
        listOf(owner, peer).distinct().forEach { actor ->
            actor(owner, peer, row, original, actor).also { resolved ->
                if (resolved.first.isNotEmpty()) accepted[actor] = resolved.first
                // Only the owner can set this, because `actor` records a draft only when the actor
                // is the owner.
                pending = pending || resolved.second
            }
        }
        // Fails if the active account changed to someone other than `owner` while the suspending
        // reads ran.
        check(account() == owner)
        // `ReactionKey` needs the message's stanza id, so a row without one fails with
        // `IllegalArgumentException`.
        val current = requireNotNull(row.stanzaId)
        return EncryptedTextContent(
            body = content.body,
            reply = content.reply,
            forwarded = content.forwarded,
            attachments = content.attachments,
            verifiedEdited = content.verifiedEdited,
            editPending = content.editPending,
            verifiedReactions = MessageReaction(
                key = ReactionKey(current, row.isSentByMe),
                available = true,
                mine = accepted[owner].orEmpty(),
                counts = accepted.values
                    .groupingBy { it }
                    .eachCount()
                    .toSortedMap()
                    .map { ReactionCount(it.key, it.value.toLong()) },
            ),
            reactionPending = pending,
            viewOnce = content.viewOnce,
        )
    }

    /**
     * Returns the actor's chosen emoji, or an empty string if none, together with whether that
     * value came from an unsent outbox draft.
     */
    private suspend fun actor(
        owner: String,
        peer: String,
        row: ChatMessage,
        original: VerifiedEncryptedRecord,
        actor: String,
    ): Pair<String, Boolean> {
        val reactions = database.encryptedReactionDao()
        val head = reactions.read(owner, peer, row.id, actor)
        val candidateRows = database.encryptedControlDao().candidates(
            owner,
            peer,
            original.reactionReference,
            actor == owner,
        ).toMutableList()
        // Adds the candidate the stored head points at if the candidate query missed it, so the
        // head can still be confirmed below.
        if (
            head != null &&
            candidateRows.none { it.id == head.candidateId }
        ) {
            database.chatMessageDao()
                .findOwnedMessage(head.candidateId, owner)
                ?.let(candidateRows::add)
        }
        var draft: EncryptedMessageControl? = null
        var network: Pair<VerifiedEncryptedReaction, EncryptedMessageControl>? = null
        for (candidate in candidateRows) {
            if (actor == owner) {
                try {
                    // Own reactions still waiting in the outbox are read from the stored draft.
                    val stored = database.encryptedOutboxDao().read(owner, candidate.id)
                    // Any candidate with an outbox row is handled only as a draft and is skipped
                    // for network verification, even when its draft does not match.
                    if (stored != null) {
                        val code = EncryptedDraftCipher(secrets)
                        val encoded = EncryptedOutboxStore(owner, database.encryptedOutboxDao(), code, "")
                            .readDraft(candidate.id)
                            .control
                        // Among matching drafts, the one with the highest sequence wins.
                        if (
                            encoded != null &&
                            encoded.matches(row, original) &&
                            (draft == null || encoded.sequence > draft.sequence)
                        ) {
                            draft = encoded
                        }
                        continue
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (error: HistoricalEpochRequired) {
                    throw error
                } catch (error: PeerEpochRequired) {
                    throw error
                } catch (error: Exception) {
                    // Other failures drop this candidate entirely, including the network path. The
                    // epoch-required and cancellation errors are rethrown instead.
                    continue
                }
            }
            // A network candidate counts only if its verified sender is the actor and its control
            // event matches. Failures other than the three rethrown types silently skip the
            // candidate.
            try {
                val verified = load(owner, peer, candidate.id)
                val event = verified.content.control ?: continue
                if (
                    verified.context.sender == actor &&
                    event.matches(row, original)
                ) {
                    val accepted = VerifiedEncryptedReaction(
                        originalId = row.id,
                        actor = actor,
                        candidateId = candidate.id,
                        ownerJid = owner,
                        peer = peer,
                        epoch = verified.context.senderEpoch,
                        sequence = event.sequence,
                        eventId = verified.context.stanzaId,
                    )
                    // `VerifiedEncryptedReactionDao.compare` decides the winner; a later candidate
                    // replaces the current one only when it compares strictly greater.
                    if (
                        network == null ||
                        VerifiedEncryptedReactionDao.compare(accepted, network.first) > 0
                    ) {
                        network = accepted to event
                    }
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: HistoricalEpochRequired) {
                throw error
            } catch (error: PeerEpochRequired) {
                throw error
            } catch (error: Exception) {
            }
        }
        check(account() == owner)
        // Stores the winning event as the actor's head, then re-reads the head so the check below
        // sees what was actually persisted.
        network?.let { reactions.retain(it.first) }
        val current = reactions.read(owner, peer, row.id, actor)
        // A head that exists but is not this run's network winner, or that exists with no winner
        // at all, is treated as unavailable and raises an error.
        if (
            current != null &&
            (
                network == null ||
                    network.first.candidateId != current.candidateId
            )
        ) {
            throw IllegalArgumentException("encryption_reaction_head_unavailable")
        }
        // A draft takes precedence over the network event, so the owner sees their own pending
        // reaction.
        val event = draft ?: network?.second
        return event?.value.orEmpty() to (draft != null)
    }

    /**
     * An event applies only if it is a reaction with the original's reaction reference, targets
     * this row's stanza id, has the original's sender as author and carries a value that
     * `ReactionEmojiValues` accepts.
     */
    private fun EncryptedMessageControl.matches(
        row: ChatMessage,
        original: VerifiedEncryptedRecord,
    ): Boolean =
        action == EncryptedControlAction.REACTION &&
            reference == original.reactionReference &&
            target == row.stanzaId &&
            author == original.context.sender &&
            value != null &&
            ReactionEmojiValues.valid(value)
}
