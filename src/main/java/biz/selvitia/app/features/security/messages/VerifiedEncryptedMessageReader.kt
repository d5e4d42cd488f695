/*
 * Decrypts and verifies one stored one-to-one encrypted chat message for the current account, then
 * applies the retractions, read state, edits and reactions that refer to it. The private load
 * checks ownership and peer trust, parses the JWE protected header for the sender and recipient
 * epochs, decrypts with the owner's key for that epoch, and verifies with either the owner's own
 * signing key or the peer's pinned epoch key. read returns a locally held outbox draft for sent
 * messages when one exists, and otherwise calls load, scans control candidates for a matching
 * retraction and hands the record to three projections, each given load as a callback. Both public
 * entry points share two permits across all instances, and the account, peer trust and row state
 * are checked again after the work, so a change during decryption fails instead of returning
 * content.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import biz.selvitia.app.features.security.crypto.SecureMessageContext
import biz.selvitia.app.features.security.crypto.SignedMessageCipher
import biz.selvitia.app.features.security.outbox.EncryptedDraftCipher
import biz.selvitia.app.features.security.outbox.EncryptedOutboxStore
import biz.selvitia.app.features.security.peers.PeerEpochRequired
import biz.selvitia.app.features.security.peers.PeerTrustStore
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import com.nimbusds.jose.util.Base64URL
import com.nimbusds.jose.util.JSONObjectUtils
import com.nimbusds.jose.JWEHeader

class VerifiedEncryptedMessageReader(
    private val database: AppDatabase,
    private val secrets: EncryptionSecretStore,
    private val account: () -> String,
) {
    /**
     * keys and pins read the same secret store, and pins resolves peer epochs through keys.
     */
    private val keys = EncryptionKeyRepository(secrets)
    private val pins = PeerTrustStore(secrets, keys)

    private suspend fun load(
        owner: String,
        peer: String,
        id: Long,
    ): VerifiedEncryptedRecord {
        // The account is checked here and again after decryption, so a switch of account while
        // this suspends makes the call fail.
        check(account() == owner)
        val dao = database.chatMessageDao()
        val message = requireNotNull(dao.findOwnedMessage(id, owner))
        require(message.isEncrypted && !message.isGroupChat && message.contactJid == peer)
        val peerTrust = requireNotNull(pins.read(owner, peer))
        peerTrust.requireCurrent()
        val ciphertext = requireNotNull(dao.encryptedPayload(owner, peer, id)?.ciphertext)
        // The size is counted in UTF-8 bytes, so an empty ciphertext or one over 196,608 bytes is
        // rejected before any parsing.
        require(ciphertext.toByteArray(Charsets.UTF_8).size in 1..196_608)
        // The cast throws if the protected member is missing or is not a string.
        val protectedText = JSONObjectUtils.parse(ciphertext, -1)["protected"] as String
        require(protectedText.length in 1..32_768)
        val encodedHeader = Base64URL(protectedText)
        // JWEHeader.parse gets both the parsed JSON and the original encoded part.
        val protected = JWEHeader.parse(JSONObjectUtils.parse(encodedHeader.decodeToString(), 20_000), encodedHeader)

        // Epoch header values must be positive integral numbers.
        fun epoch(name: String): Long {
            // For example, 3 is accepted, while 0, -2 or a fractional 2.5 is rejected.
            val value = protected.customParams[name]
            require(value is Int || value is Long)
            val epoch = (value as Number).toLong()
            require(epoch > 0L)
            return epoch
        }

        // For a sent message the owner is the sender and the peer is the recipient, and the
        // reverse for a received one.
        val expectedSender = if (message.isSentByMe) owner else peer
        val expectedRecipient = if (message.isSentByMe) peer else owner
        val referenceId = requireNotNull(message.stanzaId)
        val context = SecureMessageContext(
            expectedSender,
            expectedRecipient,
            referenceId,
            epoch("st-se"),
            epoch("st-re"),
        )
        // Whichever way the message went, the epoch chosen is the owner's: for example, a sent
        // message with st-se 4 and st-re 7 decrypts with owner epoch 4, and a received one
        // decrypts with 7.
        val decryptionEpoch = if (message.isSentByMe) context.senderEpoch else context.recipientEpoch
        val currentEpoch = requireNotNull(keys.current(owner)?.epoch)
        // With a current epoch of 5, a header epoch of 6 is rejected.
        require(decryptionEpoch <= currentEpoch)
        // A missing historical key raises HistoricalEpochRequired, which read lets pass through
        // instead of skipping the message.
        val decryptionFingerprint = keys.canonicalEpochFingerprint(owner, decryptionEpoch)
            ?: throw HistoricalEpochRequired(decryptionEpoch)
        val decryptionKeys = keys.epoch(owner, decryptionEpoch, decryptionFingerprint)
            ?: throw HistoricalEpochRequired(decryptionEpoch)
        val verificationKey = if (message.isSentByMe) {
            decryptionKeys.signing
        } else {
            // The peer's signing key for the sender epoch comes from the st-sk header and is
            // checked against the pinned trust.
            pins.verifiedEpoch(peerTrust, context.senderEpoch, protected.customParams["st-sk"] as String).signing
        }
        val verified = SignedMessageCipher().decryptVerified(
            context,
            ciphertext,
            decryptionKeys.encryption,
            verificationKey,
        )
        val decoded = EncryptedTextContent.decode(verified.plaintext, context.sender, context.recipient)
        check(account() == owner)
        // Trust is checked again because it may have changed while decryption was suspended.
        peerTrust.requireCurrent()
        return VerifiedEncryptedRecord(
            decoded,
            verified.controlReference,
            context,
            ciphertext,
            verified.editReference,
            verified.reactionReference,
            verified.readReference,
        )
    }

    /**
     * Returns the whole verified record, including its control, edit, reaction and read
     * references.
     */
    suspend fun confirmed(
        owner: String,
        peer: String,
        id: Long,
    ): VerifiedEncryptedRecord = permits.withPermit {
        load(owner, peer, id)
    }

    /**
     * load is called here while a permit is held; load takes no permit itself, so no second permit
     * is needed.
     */
    suspend fun read(
        owner: String,
        peer: String,
        id: Long,
    ): EncryptedTextContent = permits.withPermit {
        check(account() == owner)
        val dao = database.chatMessageDao()
        val message = requireNotNull(dao.findOwnedMessage(id, owner))
        require(message.isEncrypted && !message.isGroupChat && message.contactJid == peer)
        // Already retracted messages stop here before any key work.
        if (message.isRetracted) throw EncryptedMessageRetracted()
        val peerTrust = requireNotNull(pins.read(owner, peer))
        peerTrust.requireCurrent()
        // Only sent messages can have an outbox draft.
        val draft = if (message.isSentByMe) database.encryptedOutboxDao().read(owner, id) else null
        val content = if (draft != null) {
            EncryptedOutboxStore(
                owner,
                database.encryptedOutboxDao(),
                EncryptedDraftCipher(secrets),
                "",
            ).readDraft(draft)
        } else {
            val record = load(owner, peer, id)
            if (record.content.control != null) throw IllegalArgumentException("encryption_control_not_a_message")
            // The verified reference is stored and then read back, and the read-back value must
            // equal it.
            database.encryptedControlDao().retain(VerifiedMessageReference(id, owner, peer, record.reference))
            val current = database.encryptedControlDao().retained(owner, peer, id)
            require(current == record.reference)
            // Candidates are selected by this message's reference and its direction.
            val candidates = database.encryptedControlDao().candidates(
                owner,
                peer,
                record.reference,
                message.isSentByMe,
            )
            for (candidate in candidates) {
                // Candidates that cannot be read or verified are skipped.
                val control = try {
                    val candidateDraft = if (candidate.isSentByMe) {
                        database.encryptedOutboxDao().read(owner, candidate.id)
                    } else {
                        null
                    }
                    if (candidateDraft != null) {
                        EncryptedOutboxStore(
                            owner,
                            database.encryptedOutboxDao(),
                            EncryptedDraftCipher(secrets),
                            "",
                        ).readDraft(candidate.id).control
                    } else {
                        load(owner, peer, candidate.id).content.control
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: HistoricalEpochRequired) {
                    throw e
                } catch (e: PeerEpochRequired) {
                    throw e
                } catch (e: Exception) {
                    null
                }
                // All five checks must pass; requiring the control's author to be the original
                // sender means that only the author's retraction counts.
                if (control != null &&
                    control.action == EncryptedControlAction.RETRACT &&
                    control.reference == record.reference &&
                    control.target == message.stanzaId &&
                    control.author == record.context.sender
                ) {
                    check(account() == owner)
                    peerTrust.requireCurrent()
                    // The update is keyed on the verified ciphertext and must change exactly one
                    // row.
                    val retracted = database.encryptedControlDao().retractVerified(
                        owner,
                        peer,
                        id,
                        record.ciphertext,
                    )
                    check(retracted == 1)
                    throw EncryptedMessageRetracted()
                }
            }
            // Read state is projected only onto messages the owner sent.
            if (message.isSentByMe) {
                EncryptedReadProjection(
                    database,
                    account,
                    this::load,
                ).apply(owner, peer, message, record)
            }
            // Edits are applied first, and reactions are then read on top of the edited content.
            val withEdits = EncryptedEditProjection(
                database,
                secrets,
                account,
                this::load,
            ).read(owner, peer, message, record)
            EncryptedReactionProjection(
                database,
                secrets,
                account,
                this::load,
            ).read(owner, peer, message, record, withEdits)
        }
        // This check also covers the draft path, which skips the check inside the load branch.
        if (content.control != null) throw IllegalArgumentException("encryption_control_not_a_message")
        check(account() == owner)
        peerTrust.requireCurrent()
        // The row is fetched again to catch a retraction or change made while this call was
        // decrypting.
        val final = requireNotNull(dao.findOwnedMessage(id, owner))
        if (final.isRetracted) throw EncryptedMessageRetracted()
        require(final.isEncrypted && final.contactJid == peer)
        content
    }

    companion object {
        // Limits how many messages are decrypted at the same time.
        private val permits = Semaphore(2)
    }
}
