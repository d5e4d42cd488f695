/*
 * Builds what the signed-in account should see for one encrypted group-chat message: its content
 * and, once verified, its reactions. A message the account sent that still has an outbox row is
 * shown from its sealed local draft. Any other message is verified from its stored wire payload
 * against the room epoch key and the sender's signing key. Candidate messages carrying edit,
 * retraction or reaction controls are verified the same way and filtered to the head's
 * incarnation, reference and target id. The winners are then written back through the control,
 * edit and reaction DAOs.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.features.chat.reactions.MessageReaction
import biz.selvitia.app.features.chat.reactions.ReactionCount
import biz.selvitia.app.features.chat.reactions.ReactionEmojiValues
import biz.selvitia.app.features.chat.reactions.ReactionKey
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import biz.selvitia.app.features.security.messages.VerifiedEncryptedEdit
import biz.selvitia.app.features.security.messages.VerifiedEncryptedEditDao
import biz.selvitia.app.features.security.messages.VerifiedEncryptedReaction
import biz.selvitia.app.features.security.messages.VerifiedEncryptedReactionDao
import biz.selvitia.app.features.security.messages.VerifiedMessageReference
import biz.selvitia.app.features.security.outbox.EncryptedDraftCipher
import biz.selvitia.app.features.security.peers.PeerTrustStore
import kotlinx.coroutines.sync.Semaphore
import java.util.concurrent.CancellationException
import com.nimbusds.jose.JWEObject

/**
 * The account lambda is read again after suspending steps, so an account change mid-read fails a
 * check instead of returning another account's content.
 */
class RoomEncryptedProjectionReader(
    private val database: AppDatabase,
    secrets: EncryptionSecretStore,
    private val account: () -> String?
) {
    /**
     * All four helpers share the same secret store, and the peer store also uses the account key
     * repository to resolve epochs.
     */
    private val drafts = EncryptedDraftCipher(secrets)
    private val roomKeys = RoomEpochDraftStore(secrets)
    private val accountKeys = EncryptionKeyRepository(secrets)
    private val peers = PeerTrustStore(secrets, accountKeys)

    /**
     * Runs the full readVisible, including the writes of edit, retraction and reaction state, and
     * keeps only the content.
     */
    suspend fun read(owner: String, room: String, id: Long): RoomEncryptedContent =
        readVisible(owner, room, id).content

    suspend fun readVisible(owner: String, room: String, id: Long): RoomVisibleProjection {
        check(account() == owner)
        val message = requireNotNull(database.chatMessageDao().findOwnedMessage(id, owner))
        require(message.isEncrypted && message.isGroupChat && message.contactJid == room)
        if (message.isRetracted) throw EncryptedRoomMessageRetracted()
        // The outbox DAO is queried for every message, but its row is used only when the account
        // sent the message.
        val outbox = database.encryptedRoomOutboxDao().read(owner, id).takeIf { message.isSentByMe }
        if (outbox != null) {
            require(outbox.roomJid == room && outbox.stanzaId == message.stanzaId)
            // The host passed to decode is the part of the owner after '@', so "user@host" gives
            // "host".
            val content = RoomEncryptedContent.decode(
                drafts.open(outbox.draftContext(), outbox.sealedDraft),
                allowPending = true,
                host = owner.substringAfter('@')
            )
            require(content.control == null) { "encrypted_room_control_not_visible" }
            // Re-reading after the suspending draft open catches a retraction or account switch
            // that happened meanwhile.
            val converged = requireNotNull(database.chatMessageDao().findOwnedMessage(id, owner))
            check(account() == owner); require(
                converged.isEncrypted && converged.isGroupChat && converged.isSentByMe && converged.contactJid == room
            ); if (converged.isRetracted) throw EncryptedRoomMessageRetracted()
            // Reactions stay null on the outbox path because no verified head exists to match them
            // against.
            return RoomVisibleProjection(content, null)
        }
        // Once the cache holds eight entries, later candidates are still verified but not stored,
        // so repeats among them are verified again.
        val cache = LinkedHashMap<Long, VerifiedRoomProjection>()
        // Keeps at most 8 verified projections for the duration of one read.
        suspend fun loadOnce(candidate: Long): VerifiedRoomProjection = cache[candidate] ?: verified(owner, room, candidate)
            .also { if (cache.size < 8) cache[candidate] = it }
        // Wrapping the local function as a value lets roomReactions reuse the same cache as the
        // edit and retraction scan.
        val loader: suspend (Long) -> VerifiedRoomProjection = { loadOnce(it) }
        val head = loadOnce(id)
        // A control message is never shown on its own; asking for one fails here.
        require(head.content.control == null) { "encrypted_room_control_not_visible" }
        // The same reference string fills all four reference fields of the retained record.
        val reference = RoomControlReference.forTarget(room, head.context.messageId)
        val controls = database.encryptedControlDao()
        controls.retain(
            VerifiedMessageReference(
                id, owner, room, reference, reference, reference, reference
            )
        )
        val edits = database.encryptedEditDao()
        val edit = edits.read(owner, room, id)
        // Both flag variants of control candidates are gathered, plus the previously stored edit
        // winner if absent, so that winner is always re-judged.
        val candidates = buildList {
            addAll(controls.candidates(owner, room, reference, true))
            addAll(controls.candidates(owner, room, reference, false))
            if (edit != null && none { it.id == edit.candidateId }) {
                database.chatMessageDao().findOwnedMessage(edit.candidateId, owner)?.let(::add)
            }
        }
        var retraction: Pair<Long, RoomEncryptedControl>? = null
        var bestEdit: Pair<VerifiedEncryptedEdit, RoomEncryptedControl>? = null
        for (candidate in candidates) {
            // A candidate that fails verification is skipped; cancellation is rethrown first so
            // the generic catch cannot swallow it.
            val projection = try {
                loader(candidate.id)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                continue
            }
            // A candidate counts only if it shares the head's incarnation, is a control, and names
            // the head's reference and message id.
            if (projection.context.incarnation != head.context.incarnation) continue
            val control = projection.content.control ?: continue
            if (control.reference != reference || control.targetId != head.context.messageId) continue
            when (control.command) {
                // Only the head's own sender can edit it, and VerifiedEncryptedEditDao.compare
                // picks the winner.
                RoomEncryptedCommand.EDIT -> if (projection.context.sender == head.context.sender) {
                    val next = VerifiedEncryptedEdit(
                        id,
                        candidate.id,
                        owner,
                        room,
                        projection.context.senderEpoch,
                        control.sequence,
                        projection.context.messageId
                    )
                    val current = bestEdit
                    if (current == null || VerifiedEncryptedEditDao.compare(next, current.first) > 0) {
                        bestEdit = next to control
                    }
                }

                RoomEncryptedCommand.RETRACT -> {
                    val current = retraction
                    // Same-sender retractions rank by sequence, then by larger row id: (id 10, seq
                    // 3) loses to (id 12, seq 3), and both lose to seq 4.
                    if (projection.context.sender == head.context.sender &&
                        (current == null || control.sequence > current.second.sequence ||
                            (control.sequence == current.second.sequence && candidate.id > current.first))
                    ) retraction = candidate.id to control
                }

                else -> Unit
            }
        }
        // Any valid retraction marks the stored row retracted against its current ciphertext; one
        // updated row throws EncryptedRoomMessageRetracted, any other count throws
        // IllegalStateException.
        if (retraction != null) {
            val ciphertext = requireNotNull(database.chatMessageDao().encryptedPayload(owner, room, id)?.ciphertext)
            if (controls.retractVerified(owner, room, id, ciphertext) == 1) throw EncryptedRoomMessageRetracted()
            error("Check failed.")
        }
        // The winning edit is stored, then read back; a stored edit that does not match this
        // scan's winner, or exists with no winner, makes the read fail.
        check(account() == owner); bestEdit?.let { edits.retain(it.first) }
        val selected = edits.read(owner, room, id)
        if (selected != null) require(bestEdit?.first?.candidateId == selected.candidateId) {
            "encrypted_room_edit_head_unavailable"
        }
        // Edited text replaces only the body and only when the head is not view-once; attachments,
        // reply and actions come from the head.
        val content = bestEdit?.second?.value?.takeIf { head.content.viewOnce == null }?.let {
            RoomEncryptedContent(it, head.content.attachments, head.content.reply, actions = head.content.actions)
        } ?: head.content
        val reactions = roomReactions(owner, room, id, head, reference, loader)
        return RoomVisibleProjection(content, reactions)
    }

    /**
     * Keeps one reaction per sender, chosen by VerifiedEncryptedReactionDao.compare among verified
     * controls aimed at the original message.
     */
    private suspend fun roomReactions(
        owner: String,
        room: String,
        id: Long,
        original: VerifiedRoomProjection,
        reference: String,
        load: suspend (Long) -> VerifiedRoomProjection
    ): MessageReaction {
        val target = requireNotNull(database.chatMessageDao().findOwnedMessage(id, owner))
        val reactions = database.encryptedReactionDao()
        val control = database.encryptedControlDao()
        // Candidates from stored reaction heads are added so each sender's earlier winner is
        // re-verified even if the control index no longer lists it.
        val refs = control.roomCandidates(owner, room, reference).toMutableList()
        reactions.roomHeads(owner, room, id).forEach { stored ->
            if (refs.none { it.id == stored.candidateId }) {
                database.chatMessageDao().findOwnedMessage(stored.candidateId, owner)?.let(refs::add)
            }
        }
        // Keyed by sender; insertion order follows the order candidates were scanned.
        val scanned = linkedMapOf<String, Pair<VerifiedEncryptedReaction, String>>()
        refs.distinctBy { it.id }.forEach { ref ->
            val projection = try {
                load(ref.id)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                return@forEach
            }
            if (projection.context.incarnation != original.context.incarnation) return@forEach
            val action = projection.content.control ?: return@forEach
            // A missing value becomes empty and, if ReactionEmojiValues accepts it, competes like
            // any other reaction.
            val emoji = action.value.orEmpty()
            if (action.command != RoomEncryptedCommand.REACTION ||
                action.reference != reference ||
                action.targetId != original.context.messageId ||
                !ReactionEmojiValues.valid(emoji)
            ) return@forEach
            val next = VerifiedEncryptedReaction(
                id,
                projection.context.sender,
                ref.id,
                owner,
                room,
                projection.context.senderEpoch,
                action.sequence,
                projection.context.messageId
            )
            val current = scanned[projection.context.sender]
            if (current == null || VerifiedEncryptedReactionDao.compare(next, current.first) > 0) {
                scanned[projection.context.sender] = next to emoji
            }
        }
        scanned.values.forEach { reactions.retain(it.first) }
        val heads = scanned.mapValues { it.value.second }.filterValues { it.isNotEmpty() }
        val stanza = requireNotNull(target.stanzaId)
        val key = ReactionKey(stanza, target.isSentByMe)
        // Counts are sorted by emoji string: two senders with A and one with B give [(A, 2), (B,
        // 1)]; mine is empty when the owner has no non-empty winner.
        return MessageReaction(
            key = key,
            available = true,
            mine = heads[owner].orEmpty(),
            counts = heads.values.groupingBy { it }.eachCount()
                .toSortedMap()
                .map { ReactionCount(it.key, it.value.toLong()) }
        )
    }

    /**
     * Fully verifies one stored message and returns its header context and decoded content; any
     * mismatch throws.
     */
    suspend fun verified(owner: String, room: String, id: Long): VerifiedRoomProjection {
        // Acquired before the try so that release in finally only runs after a successful acquire.
        permits.acquire()
        try {
            check(account() == owner)
            val message = requireNotNull(database.chatMessageDao().findOwnedMessage(id, owner))
            require(
                message.isEncrypted && message.isGroupChat &&
                    message.contactJid == room && !message.isRetracted
            )
            val row = database.chatMessageDao().encryptedPayload(owner, room, id)
            val wire = requireNotNull(row?.ciphertext)
            // The size is of the UTF-8 bytes, so an empty payload or one over 196,608 bytes is
            // rejected before parsing.
            require(wire.toByteArray().size in 1..196_608)
            // Only the unprotected JWE header is read here; decryption and signature checks happen
            // in RoomMessageCipher.
            val payload = JWEObject.parse(wire).header
            // Each numeric header must be present, a Number and positive; a non-number value
            // throws ClassCastException.
            fun number(name: String) = (requireNotNull(payload.customParams[name]) as Number).toLong()
                .also { require(it > 0L) }

            fun text(name: String) = requireNotNull(payload.customParams[name] as? String)
            val context = RoomMessageContext(
                room = text("room"),
                incarnation = number("incarnation"),
                groupEpoch = number("group_epoch"),
                manifest = text("manifest"),
                messageId = text("id"),
                sender = text("sender"),
                senderEpoch = number("sender_epoch"),
                senderSigning = text("sender_signing"),
                controlReference = payload.customParams["control_ref"] as? String
            )
            // For messages with no participant not sent by the account, the expected sender is
            // null and the check below always fails.
            val expectedSender = message.participantJid ?: owner.takeIf { message.isSentByMe }
            require(
                context.room == room && context.messageId == message.stanzaId &&
                    context.sender == expectedSender
            )
            if (message.isSentByMe) require(context.sender == owner)
            // A missing historical key throws with room, incarnation and epoch, so the caller
            // learns which epoch to obtain.
            val key = roomKeys.historical(owner, room, context.incarnation, context.groupEpoch)
                ?: throw RoomEpochRequired(room, context.incarnation, context.groupEpoch)
            require(key.manifest == context.manifest)
            // The account's own messages must name its canonical signing fingerprint for that
            // epoch; peers must have a current trust record and a verified epoch.
            val signingKey = if (context.sender == owner) {
                val current = accountKeys.canonicalEpochFingerprint(owner, context.senderEpoch)
                    ?: throw RoomSenderEpochRequired(owner, context.senderEpoch, context.senderSigning)
                require(current == context.senderSigning)
                requireNotNull(accountKeys.epoch(owner, context.senderEpoch, current)).signing
            } else {
                val trusted = peers.read(owner, context.sender)
                    ?: throw RoomSenderEpochRequired(
                        context.sender, context.senderEpoch, context.senderSigning
                    )
                trusted.requireCurrent()
                peers.verifiedEpoch(trusted, context.senderEpoch, context.senderSigning).signing
            }
            val decrypted = RoomMessageCipher().decrypt(context, wire, key.groupKey, signingKey)
            val content = RoomEncryptedContent.decode(
                decrypted,
                host = owner.substringAfter('@')
            )
            // A plain message must carry no control_ref header, since its null control reference
            // must equal the header value.
            require(content.control?.reference == context.controlReference)
            // Re-checked after decryption so an account change or retraction during the suspending
            // work is caught.
            check(account() == owner)
            val converged = requireNotNull(database.chatMessageDao().findOwnedMessage(id, owner))
            require(
                converged.isEncrypted && converged.isGroupChat &&
                    !converged.isRetracted && converged.contactJid == room
            )
            return VerifiedRoomProjection(context, content)
        } finally {
            permits.release()
        }
    }

    companion object {
        /**
         * Shared by every instance, so at most two verifications run at once in the process;
         * others suspend at acquire.
         */
        private val permits = Semaphore(2)
    }
}
