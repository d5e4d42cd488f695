/*
 * Runs a staged import of keys for a past account epoch, with the session kept in four private
 * fields and guarded by a mutex. begin checks the local identity and keys against the remote state
 * and directory. If keys for that epoch are already stored locally, it finishes at once; otherwise
 * it stores the session and creates a loader. verifyNextPage then advances the loader one page at
 * a time toward the current epoch, and restore checks local state again before and during the
 * loader's restore, then clears the session.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.DeviceApprovalPin
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.crypto.VerifiedDeviceKey

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class HistoricalKeyImportWorkflow(
    private val remote: AccountEncryptionRemote,
    private val keys: EncryptionKeyRepository
) {
    /**
     * Serializes begin, verifyNextPage and restore; the four session fields are either all null or
     * all set by begin's else branch.
     */
    private val lock = Mutex()
    private var loader: AccountHistoryLoader? = null
    private var selected: Long? = null
    private var trusted: AccountEpochKeys? = null
    private var device: LocalDeviceIdentity? = null

    suspend fun begin(epoch: Long): HistoricalImportProgress =
        lock.withLock {
            // Clearing first means that if a check below throws, no earlier session is left for
            // restore or verifyNextPage to use.
            loader = null
            selected = null
            trusted = null
            device = null
            val (identity, keys) = runInterruptible(Dispatchers.IO) { localIdentityAndKeys() }
            // Only epochs older than the current one are accepted; with a current epoch of 5,
            // epochs 1 through 4 pass.
            require(epoch >= 1 && epoch < keys.epoch)
            HistoricalKeyChecks.state(remote.read("state"), identity, keys, false)
            HistoricalKeyChecks.directory(remote, keys)
            val historical = runInterruptible(Dispatchers.IO) { canonicalEpochKeys(epoch) }
            if (historical != null) {
                // The result is not kept, and no session is stored, so a later restore or
                // verifyNextPage call fails its requireNotNull.
                runInterruptible(Dispatchers.IO) { findHistoricalKeys(keys, epoch) }
                HistoricalImportProgress(keys.epoch, keys.epoch, ready = true, complete = true)
            } else {
                selected = epoch
                trusted = keys
                device = identity
                loader = AccountHistoryLoader(remote, this.keys, keys)
                // Epoch 1 is reported ready without paging, and verifyNextPage rejects it.
                HistoricalImportProgress(
                    verified = 1,
                    total = keys.epoch,
                    ready = epoch == 1L
                )
            }
        }

    suspend fun restore(): HistoricalImportProgress =
        lock.withLock {
            val activeLoader = requireNotNull(loader)
            val keys = requireNotNull(trusted)
            val identity = requireNotNull(device)
            val epoch = requireNotNull(selected)
            // Runs before the loader and again through the callback, so identity and epoch must
            // still match the start values at every point the loader calls it.
            restoreFresh(identity, keys)
            activeLoader.restoreSelectedEpoch(epoch, identity) { restoreFresh(identity, keys) }
            loader = null
            selected = null
            trusted = null
            device = null
            HistoricalImportProgress(keys.epoch, keys.epoch, ready = true, complete = true)
        }

    suspend fun verifyNextPage(): HistoricalImportProgress =
        lock.withLock {
            val activeLoader = requireNotNull(loader)
            val keys = requireNotNull(trusted)
            val epoch = requireNotNull(selected)
            // Stops paging at the current epoch; with a total of 5 and verifiedThrough at 5, a
            // further call throws.
            require(epoch != 1L && activeLoader.verifiedThrough < keys.epoch)
            activeLoader.verifyNextPage(epoch)
            HistoricalImportProgress(
                verified = activeLoader.verifiedThrough,
                total = keys.epoch,
                ready = activeLoader.verifiedThrough == keys.epoch
            )
        }

    private fun localIdentityAndKeys(): Pair<LocalDeviceIdentity, AccountEpochKeys> =
        HistoricalKeyChecks.local(remote.owner, keys)

    private fun canonicalEpochKeys(epoch: Long): AccountEpochKeys? =
        keys.canonicalEpochFingerprint(remote.owner, epoch)?.let { fingerprint ->
            keys.epoch(remote.owner, epoch, fingerprint)
        }

    private fun findHistoricalKeys(
        keys: AccountEpochKeys,
        epoch: Long
    ): AccountEpochKeys =
        HistoricalKeyChecks.historical(this.keys, keys, epoch)

    // Re-reads the local identity and epoch keys and requires that they still match the ones the import started with.
    private suspend fun restoreFresh(
        identity: LocalDeviceIdentity,
        keys: AccountEpochKeys
    ) {
        val (restoredIdentity, restoredKeys) =
            runInterruptible(Dispatchers.IO) { restoreLocalIdentityAndKeys() }
        // Compares the device keys derived from the fresh identity and from the stored one, not
        // the identity objects themselves.
        require(VerifiedDeviceKey.from(restoredIdentity) == VerifiedDeviceKey.from(identity))
        require(
            DeviceApprovalPin.sameEpoch(
                PublicAccountEpoch.from(restoredKeys),
                PublicAccountEpoch.from(keys)
            )
        )
        HistoricalKeyChecks.state(remote.read("state"), identity, keys, false)
        HistoricalKeyChecks.directory(remote, keys)
    }

    private fun restoreLocalIdentityAndKeys(): Pair<LocalDeviceIdentity, AccountEpochKeys> =
        HistoricalKeyChecks.local(remote.owner, keys)
}
