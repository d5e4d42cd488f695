/*
 * Makes sure the local account holds a trusted pin for a peer. A first contact pins the keys
 * observed during a comparison, while a known peer is advanced through paged continuity checks.
 * Each run goes through a limiter keyed by peer, and current() is rechecked around every remote
 * step, so a switched account fails with encryption_account_changed. The result is true when a pin
 * was created or the peer's current pin changed.
 */
package biz.selvitia.app.features.security.peers

import android.os.SystemClock

import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.control.EncryptionRefreshLimiter
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository

/** Pins or advances a peer's trusted epoch, rate-limited per peer. */
class AutomaticPeerBootstrap(
    private val remote: AccountEncryptionRemote,
    private val keys: EncryptionKeyRepository,
    private val pins: PeerTrustStore,
    private val current: () -> Boolean,
    nowMillis: () -> Long = { SystemClock.elapsedRealtime() },
) {
    private val refreshes = EncryptionRefreshLimiter<String>(15_000L, nowMillis = nowMillis)

    suspend fun ensure(peer: String, force: Boolean = false): Boolean {
        check(current()) { "encryption_account_changed" }
        // Set only inside the limiter block, so it stays false if the limiter does not run the
        // block.
        var advanced = false
        refreshes.run(key = peer, force = force) {
            check(current()) { "encryption_account_changed" }
            // Trust is not changed while a local key rotation or recovery is still pending.
            require(keys.pendingRotation(remote.owner) == null)
            require(keys.pendingRecovery(remote.owner) == null)
            val currentKeys = requireNotNull(keys.current(remote.owner))
            requireNotNull(keys.identity(remote.owner))
            val before = pins.read(remote.owner, peer)
            val workflow = PeerKeyWorkflow(remote, keys, pins)
            if (before == null) {
                val review = workflow.prepareComparison(peer)
                check(current()) { "encryption_account_changed" }
                pins.pinObserved(review.local, review.peer)
            } else {
                var progress = workflow.beginAdvance(peer)
                var pages = 0
                // The post-increment allows at most 8 calls to verifyNextPage: pages 0 through 7
                // pass, and 8 stops the loop.
                while (!progress.complete && pages++ < 8) {
                    check(current()) { "encryption_account_changed" }
                    progress = workflow.verifyNextPage()
                }
                // If 8 pages don't finish continuity, the call fails instead of keeping partial
                // progress.
                check(progress.complete) { "encryption_peer_continuity_pending" }
            }
            check(current()) { "encryption_account_changed" }
            val after = requireNotNull(pins.read(remote.owner, peer))
            // Fails if the local signing key changed while the run was in progress.
            require(keys.current(remote.owner)?.signing?.fingerprint == currentKeys.signing.fingerprint)
            advanced = before == null || !PeerTrustStore.same(before.current, after.current)
        }
        check(current()) { "encryption_account_changed" }
        return advanced
    }

}
