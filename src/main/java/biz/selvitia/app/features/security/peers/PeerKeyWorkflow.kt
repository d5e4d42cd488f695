/*
 * Compares and pins a peer's public account epoch, then moves that pin forward to the peer's
 * current directory epoch one page at a time. prepareComparison builds a review from the local and
 * peer public epochs and their security code. confirm accepts only that same review and a matching
 * code, re-reads both sides and then pins the peer. beginAdvance starts from the stored pin and
 * records the pin and target pair, which each verifyNextPage call uses and then replaces. Every
 * public call except owner runs under one mutex, so review and advancing are never changed by two
 * calls at once.
 */
package biz.selvitia.app.features.security.peers

import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.account.EpochChainPage
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.crypto.RootEpochIdentity
import biz.selvitia.app.features.security.crypto.SecureMessageContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PeerKeyWorkflow(
    private val remote: AccountEncryptionRemote,
    private val localKeys: EncryptionKeyRepository,
    private val pins: PeerTrustStore
) : PeerComparisonSession {
    override val owner: String
        get() = remote.owner
    private val lock = Mutex()
    /**
     * Holds the one open comparison, and confirm checks it by identity (===). A review from an
     * earlier prepareComparison call is therefore rejected even if its contents are equal.
     */
    private var review: PeerComparisonReview? = null
    /**
     * Holds the last pinned epoch and the target directory epoch. It is null until beginAdvance
     * sets it, and prepareComparison clears it.
     */
    private var advancing: Pair<TrustedPeerEpoch, PublicAccountEpoch>? = null

    override suspend fun prepareComparison(peer: String): PeerComparisonReview = lock.withLock {
        review = null
        advancing = null
        val local = localPublic()
        // Built only so that its own checks run on this owner/peer pair.
        SecureMessageContext(owner, peer, "compare")
        require(peer != owner)
        val remote = directory(peer, allowPaused = false)
        PeerComparisonReview(local, remote, ConversationSecurityCode.create(local, remote)).also {
            review = it
        }
    }

    override suspend fun confirm(
        expected: PeerComparisonReview,
        comparison: String
    ): TrustedPeerEpoch = lock.withLock {
        require(review === expected) { "encryption_peer_stale_review" }
        require(expected.matches(comparison)) { "encryption_peer_code_mismatch" }
        // The review is cleared before the re-checks below, so it is used up even if one of them
        // fails. Another confirm then needs a new prepareComparison.
        review = null
        val local = localPublic()
        require(PeerTrustStore.same(local, expected.local)) { "encryption_peer_stale_review" }
        val current = directory(expected.peer.owner, allowPaused = false)
        require(PeerTrustStore.same(current, expected.peer)) { "encryption_peer_stale_review" }
        runInterruptible(Dispatchers.IO) { pins.pinCompared(expected.local, expected.peer, comparison) }
    }

    suspend fun verifiedCurrent(peer: String): TrustedPeerEpoch = lock.withLock {
        val pinned = runInterruptible(Dispatchers.IO) {
            requireNotNull(pins.read(owner, peer)) { "encryption_peer_comparison_required" }
        }
        val current = directory(peer, allowPaused = false)
        require(PeerTrustStore.same(current, pinned.current)) { "encryption_peer_continuity_required" }
        pinned
    }

    suspend fun beginAdvance(peer: String): PeerEpochProgress = lock.withLock {
        review = null
        advancing = null
        val pinned = runInterruptible(Dispatchers.IO) {
            requireNotNull(pins.read(owner, peer)) { "encryption_peer_comparison_required" }
        }
        // Passing allowPaused as true lets a peer whose directory entry has requires_rotation set
        // still be advanced.
        val current = directory(peer, allowPaused = true)
        // Example: if the pinned epoch is 5, a directory epoch of 4 is a rollback, and epoch 5
        // with different keys means the identity changed. Epoch 7 starts an advance from 5 to 7.
        if (current.epoch < pinned.current.epoch) throw IllegalArgumentException("encryption_peer_epoch_rollback")
        if (current.epoch == pinned.current.epoch && !PeerTrustStore.same(current, pinned.current)) {
            throw IllegalArgumentException("encryption_peer_identity_changed")
        }
        advancing = pinned to current
        PeerEpochProgress(pinned.current.epoch, current.epoch)
    }

    suspend fun verifyNextPage(): PeerEpochProgress = lock.withLock {
        val state = requireNotNull(advancing)
        val (pinned, target) = state
        // When the pin already matches the target, nothing is read or written.
        if (pinned.current.epoch == target.epoch) return PeerEpochProgress(target.epoch, target.epoch)
        val raw = remote.read(
            "public-epochs",
            mapOf(
                "account" to target.owner,
                "after" to pinned.current.epoch.toString(),
                "until" to target.epoch.toString()
            )
        )
        require(raw["account"] == target.owner)
        val page = EpochChainPage.parse(target.owner, pinned.current.epoch, target.epoch, raw)
        // A page must hold at least one epoch. If it reports no further pages, its next must equal
        // the target epoch.
        require(page.epochs.isNotEmpty() && (page.more || page.next == target.epoch))
        // When the page reaches the target epoch, that entry must match the directory copy taken
        // in beginAdvance.
        page.epochs.lastOrNull()?.takeIf { it.epoch == target.epoch }?.let {
            if (!PeerTrustStore.same(it, target)) throw IllegalArgumentException("encryption_peer_identity_changed")
        }
        val updated = runInterruptible(Dispatchers.IO) { pins.advance(pinned, page.epochs) }
        // The newly pinned record becomes the start point, so the next call asks for epochs after
        // it.
        advancing = updated to target
        PeerEpochProgress(updated.current.epoch, target.epoch)
    }

    private suspend fun localPublic(): PublicAccountEpoch = runInterruptible(Dispatchers.IO) {
        PublicAccountEpoch.from(requireNotNull(localKeys.current(owner)))
    }

    private suspend fun directory(peer: String, allowPaused: Boolean): PublicAccountEpoch {
        val raw = remote.read(
            "directory",
            mapOf("account" to peer)
        )
        // The entry is accepted only if it is ready and for the requested account.
        // requires_rotation must be false, or may be true only when allowPaused is set.
        require(
            raw["ready"] == true &&
                raw["account"] == peer &&
                (raw["requires_rotation"] == false || allowPaused && raw["requires_rotation"] == true)
        )
        return EpochChainPage.metadata(peer, raw).also { RootEpochIdentity.inspect(it) }
    }
}
