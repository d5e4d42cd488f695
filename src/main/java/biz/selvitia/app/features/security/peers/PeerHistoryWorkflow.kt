/*
 * Walks a peer's public epoch history forward, page by page, from a pinned anchor epoch toward one
 * requested missing epoch. `begin` must run first: it loads the stored pin, checks that it is
 * current, and records the pin, the cursor and the target. Each `verifyNextPage` then fetches the
 * epochs after the cursor, checks the page and hands it to the trust store, then advances the
 * cursor to what the store returns. One mutex serializes both calls, so the shared state is never
 * read half-updated.
 */
package biz.selvitia.app.features.security.peers

import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.account.EpochChainPage
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PeerHistoryWorkflow(
    private val remote: AccountEncryptionRemote,
    private val pins: PeerTrustStore
) {
    private val lock = Mutex()
    private var selection: PeerEpochRequired? = null
    private var pin: TrustedPeerEpoch? = null
    private var cursor: PublicAccountEpoch? = null

    suspend fun begin(
        peer: String,
        missing: PeerEpochRequired
    ): PeerEpochProgress = lock.withLock {
        // State is cleared first, so a `begin` that throws leaves nothing selected and later
        // `verifyNextPage` calls fail on `requireNotNull`.
        selection = null
        pin = null
        cursor = null
        val trusted = runInterruptible(Dispatchers.IO) {
            checkNotNull(pins.read(remote.owner, peer)).also { it.requireCurrent() }
        }
        // The target must lie strictly between the anchor and the current epoch; with anchor 3 and
        // current 10, only 4 through 9 are accepted.
        require(missing.epoch > trusted.anchor.epoch && missing.epoch < trusted.current.epoch)
        require(missing.signing.length in 1..128)
        pin = trusted
        cursor = trusted.anchor
        selection = missing
        PeerEpochProgress(
            verified = trusted.anchor.epoch,
            target = missing.epoch
        )
    }

    suspend fun verifyNextPage(): PeerEpochProgress = lock.withLock {
        val trusted = requireNotNull(pin)
        val stored = requireNotNull(cursor)
        val requested = requireNotNull(selection)
        runInterruptible(Dispatchers.IO) { trusted.requireCurrent() }
        // Once the cursor reaches the target, progress is returned without any remote call.
        if (stored.epoch == requested.epoch) {
            return@withLock PeerEpochProgress(stored.epoch, requested.epoch)
        }
        val remoteResponse = remote.read(
            operation = "public-epochs",
            attributes = mapOf(
                "account" to trusted.current.owner,
                "after" to stored.epoch.toString(),
                "until" to requested.epoch.toString()
            )
        )
        require(remoteResponse["account"] == trusted.current.owner)
        val page = EpochChainPage.parse(
            owner = trusted.current.owner,
            after = stored.epoch,
            until = requested.epoch,
            payload = remoteResponse
        )
        require(page.epochs.isNotEmpty())
        // A page that reports no more epochs must end exactly at the requested epoch.
        require(page.more || page.next == requested.epoch)
        if (page.next == requested.epoch) {
            // On the final page, the last epoch's signing fingerprint must equal the one requested
            // at `begin`.
            require(page.epochs.last().signing.fingerprint == requested.signing)
        }
        val verified = runInterruptible(Dispatchers.IO) {
            pins.retainHistory(
                expected = trusted,
                predecessor = stored,
                epochs = page.epochs
            )
        }
        // The cursor moves to whatever epoch the trust store returns from `retainHistory`.
        cursor = verified
        PeerEpochProgress(
            verified = requireNotNull(cursor).epoch,
            target = requested.epoch
        )
    }
}
