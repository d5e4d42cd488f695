/*
 * Verifies the account's encryption epoch chain page by page, from the last verified epoch up to
 * the trusted current epoch. It then restores the device grant for one selected epoch and commits
 * it to the repository. One mutex serialises both calls. The first page request pins the selected
 * epoch. Callers must keep paging with that epoch until verifiedThrough reaches the current epoch
 * before restoring any epoch above 1.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.EpochGrantVerifier
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class AccountHistoryLoader(
    private val remote: AccountEncryptionRemote,
    private val repository: EncryptionKeyRepository,
    private val trustedCurrent: AccountEpochKeys,
) {
    private val verifier = EpochGrantVerifier.fromApproved(trustedCurrent)
    private val lock = Mutex()
    /**
     * Set by the first page request; later pages and restores must use the same epoch.
     */
    private var requestedEpoch: Long? = null
    val verifiedThrough: Long
        get() = verifier.verifiedThrough

    init {
        require(remote.owner == trustedCurrent.owner)
    }

    suspend fun verifyNextPage(selectedEpoch: Long): EpochChainPage = lock.withLock {
        val after = verifier.verifiedThrough
        val until = trustedCurrent.epoch
        require(selectedEpoch in 1..until)
        require(requestedEpoch == null || requestedEpoch == selectedEpoch)
        requestedEpoch = selectedEpoch
        val page = EpochChainPage.parse(
            owner = remote.owner,
            after = after,
            until = until,
            payload = remote.read(
                "epoch-chain",
                mapOf("after" to after.toString(), "until" to until.toString()),
            ),
        )
        // An empty page is accepted only when nothing is left: after 5 and until 5 passes, but
        // after 3 and until 5 fails as a gap.
        if (page.epochs.isEmpty()) require(after == until) { "encryption_epoch_gap" }
        if (page.epochs.isNotEmpty()) runInterruptible(Dispatchers.Default) { verifier.verifyPage(page.epochs, selectedEpoch) }
        page
    }
    suspend fun restoreSelectedEpoch(
        epoch: Long,
        device: LocalDeviceIdentity,
        beforeCommit: suspend () -> Unit = {},
    ): AccountEpochKeys = lock.withLock {
        // Epoch 1 needs neither a pinned request nor a verified chain. Any other epoch must match
        // the pinned epoch and needs the chain verified through the current epoch.
        require(epoch in 1..trustedCurrent.epoch && (epoch == 1L || requestedEpoch == epoch))
        if (epoch != 1L) require(verifier.verifiedThrough == trustedCurrent.epoch) { "encryption_history_chain_incomplete" }
        val data = remote.read("device-grant", mapOf("epoch" to epoch.toString()))
        val selectedEpoch = EpochChainPage.metadata(remote.owner, data)
        require(selectedEpoch.epoch == epoch)
        val restored = runInterruptible(Dispatchers.Default) { verifier.restore(
            metadata = selectedEpoch,
            sealed = data["grant"] as String,
            target = device.id,
            recipient = device.encryption,
        ) }
        // Runs before the repository commit, so if the hook throws, the restored keys are never
        // committed.
        beforeCommit()
        runInterruptible(Dispatchers.IO) { repository.commitVerifiedHistory(trustedCurrent, restored) }
        restored
    }
}
