/*
 * Resolves what a verified encrypted message should show by choosing its newest valid edit among
 * stored candidate rows. It first pins the message's edit references, then checks each candidate
 * in turn. Outgoing rows still in the outbox are decrypted as drafts, and all other rows are
 * verified through the injected load function. The winning verified edit is saved through the edit
 * DAO and must match what the DAO then holds, while a pending draft overrides it in the returned
 * content.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import biz.selvitia.app.features.security.outbox.EncryptedDraftCipher
import biz.selvitia.app.features.security.outbox.EncryptedOutboxStore
import biz.selvitia.app.features.security.peers.PeerEpochRequired
import kotlin.coroutines.cancellation.CancellationException

/**
 * account yields the currently active owner, and load returns a verified record for an owner, peer
 * and row id.
 */
class EncryptedEditProjection(
    private val database: AppDatabase,
    private val secrets: EncryptionSecretStore,
    private val account: () -> String?,
    private val load: suspend (String, String, Long) -> VerifiedEncryptedRecord
) {
    // An edit control applies when it targets this message's edit chain, comes from the original author
    // and leaves either text or attachments behind.
    private fun matches(event: EncryptedMessageControl, row: ChatMessage, original: VerifiedEncryptedRecord): Boolean =
        event.action == EncryptedControlAction.EDIT &&
            event.reference == original.editReference &&
            event.target == row.stanzaId &&
            event.author == original.context.sender &&
            (!event.value.isNullOrBlank() || original.content.attachments.isNotEmpty())

    suspend fun read(owner: String, peer: String, row: ChatMessage, original: VerifiedEncryptedRecord): EncryptedTextContent {
        // View-once content is returned as is, with no edit lookup and no database writes.
        if (original.content.viewOnce != null) {
            return original.content
        }
        val guardDao = database.encryptedControlDao()
        // Exactly one row must be updated, otherwise check throws IllegalStateException before any
        // candidate is read.
        check(
            guardDao.retainEditingReference(
                owner,
                peer,
                row.id,
                original.reference,
                original.editReference
            ) == 1
        )
        val editDao = database.encryptedEditDao()
        val edit = editDao.read(owner, peer, row.id)
        val candidates =
            guardDao.candidates(owner, peer, original.editReference, row.isSentByMe).toMutableList()
        // A previously saved edit head that the candidate query no longer returns is added back,
        // so it is compared again and can stay the head.
        if (edit != null && candidates.none { it.id == edit.candidateId }) {
            database.chatMessageDao().findOwnedMessage(edit.candidateId, owner)?.let { candidates += it }
        }
        var latestHead: Pair<VerifiedEncryptedEdit, EncryptedMessageControl>? = null
        var latestDraft: Pair<Long, EncryptedMessageControl>? = null
        candidates.forEach { candidate ->
            try {
                // Outbox drafts never become latestHead, and only the highest-sequence matching
                // draft is kept, so drafts with sequences 3 and 5 leave 5.
                if (candidate.isSentByMe && database.encryptedOutboxDao().read(owner, candidate.id) != null) {
                    val control = EncryptedOutboxStore(
                        owner,
                        database.encryptedOutboxDao(),
                        EncryptedDraftCipher(secrets),
                        ""
                    ).readDraft(candidate.id).control
                    if (control != null && matches(control, row, original)) {
                        if (latestDraft == null || control.sequence > latestDraft!!.second.sequence) {
                            latestDraft = candidate.id to control
                        }
                    }
                    return@forEach
                }
                // Received and sent rows must pass verification, and the sender check below
                // requires the verified sender to be the original author.
                val verified = load(owner, peer, candidate.id)
                val control = verified.content.control ?: return@forEach
                if (matches(control, row, original) &&
                    verified.context.sender == original.context.sender
                ) {
                    val candidateEdit = VerifiedEncryptedEdit(
                        row.id,
                        candidate.id,
                        owner,
                        peer,
                        verified.context.senderEpoch,
                        control.sequence,
                        verified.context.stanzaId
                    )
                    // The candidate replaces the head only when VerifiedEncryptedEditDao.compare
                    // ranks it strictly higher, so a tie keeps the earlier one.
                    if (latestHead == null || VerifiedEncryptedEditDao.compare(
                            candidateEdit,
                            latestHead!!.first
                        ) > 0
                    ) {
                        latestHead = candidateEdit to control
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation and the two epoch-required exceptions propagate to the caller,
                // while any other exception discards only that candidate.
                throw e
            } catch (e: HistoricalEpochRequired) {
                throw e
            } catch (e: PeerEpochRequired) {
                throw e
            } catch (e: Exception) {
                // A candidate that cannot be read is skipped.
            }
        }
        // The active account must still be owner after the suspending loads, otherwise nothing is
        // written.
        check(account() == owner)
        latestHead?.let { editDao.retain(it.first) }
        val resolved = editDao.read(owner, peer, row.id)
        // The saved head must be the one chosen here, so a stored head with no verified winner
        // also throws.
        if (resolved != null && resolved.candidateId != latestHead?.first?.candidateId) {
            throw IllegalArgumentException("encryption_edit_head_unavailable")
        }
        // A pending draft takes precedence over the verified head, and with neither the original
        // content is returned.
        val control = latestDraft?.second ?: latestHead?.second ?: return original.content
        val value = control.value.orEmpty()
        // A blank edit body is accepted only when attachments remain, matching the rule in
        // matches.
        require(value.isNotBlank() || original.content.attachments.isNotEmpty())
        return EncryptedTextContent(
            body = value,
            reply = original.content.reply,
            forwarded = original.content.forwarded,
            attachments = original.content.attachments,
            verifiedEdited = true,
            editPending = latestDraft != null
        )
    }
}
