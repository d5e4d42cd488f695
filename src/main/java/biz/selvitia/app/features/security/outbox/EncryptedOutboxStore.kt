/*
 * Keeps one owner's encrypted outgoing messages in a DAO-backed outbox and moves each entry from a
 * sealed local draft to a prepared packet and then to dispatch. Staging runs under a mutex in the
 * companion object, so it is shared by every store in the process; preparing, attachment updates
 * and dispatch run under a mutex owned by each instance. Preparation opens the draft, seals it for
 * the owner and the pinned peer epoch, and stores the packet. Dispatch first checks that the
 * stored packet is still bound to the current local and peer epochs. Validation callbacks run both
 * before and after slow work, so a trust or key change in between aborts the write.
 */
package biz.selvitia.app.features.security.outbox

import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.PreparedEnvelopeBinding
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.crypto.SecureMessageContext
import biz.selvitia.app.features.security.messages.EncryptedTextContent
import biz.selvitia.app.features.security.peers.PeerTrustStore
import biz.selvitia.app.features.security.peers.TrustedPeerEpoch
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.util.StringUtils

class EncryptedOutboxStore(
    internal val owner: String,
    private val dao: EncryptedOutboxDao,
    private val cipher: EncryptedDraftCipher,
    private val placeholder: String,
) {
    /**
     * Serializes prepareChecked, attachmentUploaded and beginForVerifiedPeer for this instance, so
     * a draft checkpoint and a packet write for the same entry never interleave here.
     */
    private val queue = Mutex()

    suspend fun stage(
        peer: String,
        content: EncryptedTextContent,
        stanzaId: String = StringUtils.secureUniqueRandomString(),
        validate: suspend () -> Unit = {},
    ): Long = staging.withLock {
        // validate runs once before any work and again after the IO seal, so a condition that
        // changes during sealing stops the enqueue.
        validate()
        val context = EncryptedDraftContext(owner, peer, stanzaId, UUID.randomUUID().toString())
        val draft = content.encode()
        // The decoded result is discarded; the call only makes sure the encoded draft decodes with
        // the same flag readDraft uses before it is stored.
        EncryptedTextContent.decode(draft, owner, peer, true)
        // Reading usage and checking capacity under the staging lock keeps another stage in this
        // process from enqueuing between the check and the insert.
        val usage = dao.usage(owner)
        EncryptedOutboxLimits.requireCapacity(usage)
        val sealed =
            runInterruptible(Dispatchers.IO) { cipher.sealNewDraft(context, draft, usage.entries > 0) }
        validate()
        dao.enqueue(context, sealed, placeholder, System.currentTimeMillis(), content.control?.reference)
    }

    /**
     * Returns at most 20 ids per call.
     */
    suspend fun pendingIds(): List<Long> = dao.pendingIds(owner, 20)

    /**
     * A missing row fails with IllegalStateException carrying "encryption_outbox_missing".
     */
    internal suspend fun readDraft(id: Long): EncryptedTextContent =
        readDraft(checkNotNull(dao.read(owner, id)) { "encryption_outbox_missing" })

    suspend fun prepareForSelf(id: Long, local: AccountEpochKeys): Boolean =
        prepare(id, local, PublicAccountEpoch.from(local))

    suspend fun prepareForVerifiedPeer(
        id: Long,
        keys: EncryptionKeyRepository,
        peer: TrustedPeerEpoch,
    ): Boolean {
        require(peer.owner == owner)
        // Local keys are read only after the peer is confirmed current; the closure below compares
        // their public epoch again after sealing.
        val local = runInterruptible(Dispatchers.IO) {
            peer.requireCurrent()
            requireNotNull(keys.current(owner))
        }
        return prepareChecked(id, local, peer.current) {
            // The peer must still be trusted and the local keys unchanged.
            runInterruptible(Dispatchers.IO) {
                peer.requireCurrent()
                require(
                    PeerTrustStore.same(
                        PublicAccountEpoch.from(requireNotNull(keys.current(owner))),
                        PublicAccountEpoch.from(local),
                    ),
                ) { "encryption_outbox_keys_changed" }
            }
        }
    }

    /** Prepares an entry only when both directions match the pinned current epochs. */
    internal suspend fun prepare(
        id: Long,
        local: AccountEpochKeys,
        pinnedPeer: PublicAccountEpoch,
    ): Boolean = prepareChecked(id, local, pinnedPeer) {}

    private suspend fun prepareChecked(
        id: Long,
        local: AccountEpochKeys,
        pinnedPeer: PublicAccountEpoch,
        validate: suspend () -> Unit,
    ): Boolean = queue.withLock {
        validate()
        val row = checkNotNull(dao.read(owner, id)) { "encryption_outbox_missing" }
        val migration =
            OutboxEpochTransition.needsRefresh(row.phase, row.senderEpoch, row.recipientEpoch, local.epoch, pinnedPeer.epoch)
        // Returns false without writing when the entry has left STAGED and the epochs need no
        // refresh, for example when it was already prepared at these epochs.
        if (row.phase != EncryptedOutboxPhase.STAGED && !migration) return@withLock false
        // On a refresh the existing packet is loaded so refreshPrepared can replace that exact
        // packet.
        val staged = if (migration) dao.preparedPacket(owner, id) else null
        require(local.owner == owner && pinnedPeer.owner == row.contactJid)
        // For a message to the owner's own account, the pinned epoch must carry the same epoch,
        // fingerprints and certificate as the local keys.
        require(
            pinnedPeer.owner != owner ||
                pinnedPeer.epoch == local.epoch &&
                    pinnedPeer.encryption.fingerprint == local.encryption.fingerprint &&
                    pinnedPeer.signing.fingerprint == local.signing.fingerprint &&
                    pinnedPeer.certificate == local.certificate,
        )
        val content = runInterruptible(Dispatchers.IO) {
            EncryptedTextContent.decode(cipher.open(row.context(), row.sealedDraft), owner, row.contactJid)
        }
        // The control reference inside the decrypted draft must equal the one the DAO holds for
        // this entry, which stage stored when enqueuing.
        require(content.control?.reference == dao.controlReference(owner, id))
        // The seal is CPU-bound work, so it runs on Default rather than IO.
        val packet = runInterruptible(Dispatchers.Default) {
            val context =
                SecureMessageContext(owner, row.contactJid, row.stanzaId, local.epoch, pinnedPeer.epoch)
            PreparedEncryptedMessage.seal(
                context,
                content,
                local.signing,
                mapOf(
                    owner to local.encryption,
                    pinnedPeer.owner to pinnedPeer.encryption,
                ),
            )
        }
        // A second check after sealing keeps a packet built from stale trust or keys from being
        // stored.
        validate()
        staged?.let { dao.refreshPrepared(owner, id, staged, packet) }
            ?: dao.prepare(owner, id, packet)
    }

    /** Refreshes only the sealed draft under the same queue lock as prepared-encryption checkpoints. */
    suspend fun attachmentUploaded(id: Long, attachment: String, url: String): Boolean = queue.withLock {
        val row = requireNotNull(dao.read(owner, id))
        // Attachments can change only while the entry is still STAGED, before any packet exists.
        require(row.phase == EncryptedOutboxPhase.STAGED)
        val content = readDraft(id)
        // single throws when the id matches no attachment or more than one.
        val existing = content.attachments.single { it.id == attachment }
        // An attachment that already has a URL must have been uploaded to the same one.
        if (existing.url != null) {
            require(existing.url == url)
            return@withLock true
        }
        val refreshed =
            EncryptedTextContent(
                content.body,
                content.reply,
                content.forwarded,
                content.attachments.map { if (it.id == attachment) it.uploaded(url) else it },
                control = content.control,
            )
        val sealed = runInterruptible(Dispatchers.IO) {
            cipher.seal(row.context(), refreshed.encode())
        }
        // The previously read sealed draft is passed along with the new one.
        dao.checkpointStaged(owner, id, row.sealedDraft, sealed)
    }

    suspend fun beginForVerifiedPeer(
        id: Long,
        keys: EncryptionKeyRepository,
        peer: TrustedPeerEpoch,
    ): EncryptedOutboxPacket = queue.withLock {
        require(peer.owner == owner)
        val localEpoch = runInterruptible(Dispatchers.IO) {
            peer.requireCurrent()
            PublicAccountEpoch.from(requireNotNull(keys.current(owner)))
        }
        // The stored packet is checked against the current epochs before the DAO marks it as
        // dispatching.
        val prepared = dao.preparedPacket(owner, id)
        runInterruptible(Dispatchers.Default) {
            PreparedEnvelopeBinding.requireMatches(
                prepared.context,
                prepared.ciphertext,
                localEpoch,
                peer.current,
            )
        }
        val packet = dao.beginDispatch(owner, id)
        // The packet returned by beginDispatch must be byte-for-byte the one just checked.
        require(
            packet.context == prepared.context &&
                packet.ciphertext == prepared.ciphertext,
        )
        // The peer must still be trusted and the local keys unchanged before the packet is handed out.
        runInterruptible(Dispatchers.IO) {
            peer.requireCurrent()
            val currentOwner = requireNotNull(keys.current(owner))
            require(
                PeerTrustStore.same(
                    PublicAccountEpoch.from(currentOwner),
                    localEpoch,
                ),
            ) { "encryption_outbox_keys_changed" }
        }
        packet
    }

    internal suspend fun readDraft(row: EncryptedOutboxEntry): EncryptedTextContent {
        // Rejects rows that belong to another owner before decrypting.
        require(row.ownerJid == owner)
        return runInterruptible(Dispatchers.IO) {
            EncryptedTextContent.decode(cipher.open(row.context(), row.sealedDraft), owner, row.contactJid, true)
        }
    }

    companion object {
        /** Serializes staging and capacity validation across all stores in this process. */
        private val staging = Mutex()

        /**
         * Lets other code run a block under the same process-wide lock that stage holds.
         */
        internal suspend fun <T> exclusive(block: suspend () -> T): T = staging.withLock { block() }
    }
}
