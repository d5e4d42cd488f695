/*
 * Recovers account encryption keys from a recovery code. It unlocks the recovery master, verifies
 * the epoch chain page by page up to the current epoch, restores that epoch's keys, stages them
 * with a new device identity and hands the staged recovery to the committer. begin must run first;
 * when the target epoch is above 1, the caller then repeats verifyNextPage until a complete
 * progress comes back. The mutex serializes every public call because they share the session
 * fields, and clear resets those fields on cancellation, on completion or when a page fails. A
 * recovery already staged in the repository is submitted at once instead, and can also be resumed
 * or discarded.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionDeviceInventory
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.DeviceApprovalPin
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.EpochGrantVerifier
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity
import biz.selvitia.app.features.security.crypto.PendingKeyRecovery
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.crypto.RecoveryCode
import biz.selvitia.app.features.security.crypto.RecoveryMaster
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.model.DeviceLabel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class AccountRecoveryWorkflow(private val remote: AccountEncryptionRemote, private val repository: EncryptionKeyRepository) {
    private val lock = Mutex()
    /**
     * These fields hold the session between begin and finish; while they are null, verifyNextPage
     * and finish fail their requireNotNull checks.
     */
    private var master: RecoveryMaster? = null
    private var verifier: EpochGrantVerifier? = null
    private var selected: PublicAccountEpoch? = null
    private var label = ""
    private var build = 0
    private val committer = RecoveryGrantCommitter(remote, repository)

    suspend fun hasPending(): Boolean = runInterruptible(Dispatchers.IO) { repository.pendingRecovery(remote.owner) != null }

    suspend fun begin(input: String, deviceLabel: String, deviceBuild: Int): ApprovalImportProgress = lock.withLock {
        // Dropping any earlier session first means that a begin which fails validation leaves
        // nothing behind for verifyNextPage.
        clear()
        require(DeviceLabel.valid(deviceLabel) && deviceBuild >= 0)
        val code = RecoveryCode.parse(input)
        // No pending key or approval pin; an existing identity is only allowed while a recovery is pending
        runInterruptible(Dispatchers.IO) {
            require(repository.pending(remote.owner) == null && repository.approvalPin(remote.owner) == null &&
                (repository.current(remote.owner) == null || repository.pendingRecovery(remote.owner) != null))
        }
        val recoverySection = remote.read("recovery")
        val recoveredMaster = runInterruptible(Dispatchers.Default) {
            val recovered = RecoveryMaster.unlock(remote.owner, recoverySection["sealed"] as String, code)
            // The published public keys must have the same fingerprints as the keys unlocked from
            // the sealed blob, so a code that opens a mismatched blob is rejected.
            require(SecureKeyMaterial.publicKey(recoverySection["public"] as String, false).fingerprint == recovered.encryption.fingerprint &&
                SecureKeyMaterial.publicKey(recoverySection["signing_public"] as String, true).fingerprint == recovered.signing.fingerprint)
            recovered
        }
        val activeVerifier = runInterruptible(Dispatchers.Default) { EpochGrantVerifier.fromRecovery(recoveredMaster) }
        val pending = runInterruptible(Dispatchers.IO) { repository.pendingRecovery(remote.owner) }
        // An already staged recovery is submitted with the freshly unlocked master, and its epoch
        // is reported as both verified and target.
        if (pending != null) {
            committer.submit(pending, recoveredMaster, deviceLabel, deviceBuild)
            return ApprovalImportProgress(pending.keys.epoch, pending.keys.epoch, complete = true)
        }
        val state = EncryptionDeviceInventory.parse(remote.read("state"))
        require(state.epoch > 0)
        val head = remote.read("directory", mapOf("account" to remote.owner))
        require(head["ready"] == true && head["account"] == remote.owner)
        val target = EpochChainPage.metadata(remote.owner, head)
        // The directory head and the device inventory must agree on the current epoch, or no
        // target is chosen.
        require(target.epoch == state.epoch)
        master = recoveredMaster
        verifier = activeVerifier
        selected = target
        label = deviceLabel
        build = deviceBuild
        // For example, with target epoch 5 this returns progress toward 5 and the caller must
        // page; epoch 1 has no chain to walk, so it finishes directly.
        if (target.epoch != 1L) return ApprovalImportProgress(activeVerifier.verifiedThrough, target.epoch)
        finish()
    }

    suspend fun verifyNextPage(): ApprovalImportProgress = lock.withLock {
        try {
        val activeVerifier = requireNotNull(verifier)
        val target = requireNotNull(selected)
        // With verifiedThrough 1 and target 5, this asks for the epochs after 1 up to 5; a shorter
        // page only advances part of the way and the loop continues.
        val raw = remote.read("epoch-chain", mapOf("after" to activeVerifier.verifiedThrough.toString(), "until" to target.epoch.toString()))
        val page = EpochChainPage.parse(remote.owner, activeVerifier.verifiedThrough, target.epoch, raw)
        // An empty page would never advance verifiedThrough, so the caller could loop forever.
        require(page.epochs.isNotEmpty())
        runInterruptible(Dispatchers.Default) { activeVerifier.verifyPage(page.epochs) }
        if (activeVerifier.verifiedThrough == target.epoch) finish() else ApprovalImportProgress(activeVerifier.verifiedThrough, target.epoch)
        } catch (exception: Exception) {
            // Any failure ends the session, so the caller has to call begin again.
            clear()
            throw exception
        }
    }

    suspend fun resume(): ApprovalImportProgress = lock.withLock {
        clear()
        // This throws when nothing is staged, and the session has already been cleared by then.
        val pendingEpoch = runInterruptible(Dispatchers.IO) { requireNotNull(repository.pendingRecovery(remote.owner)).keys.epoch }
        committer.resume()
        ApprovalImportProgress(pendingEpoch, pendingEpoch, complete = true)
    }

    suspend fun discard() = lock.withLock {
        // This fails when no recovery is pending; the session is cleared only after a successful
        // discard.
        runInterruptible(Dispatchers.IO) { repository.discardRecovery(requireNotNull(repository.pendingRecovery(remote.owner))) }
        clear()
    }

    suspend fun cancelVerification() { lock.withLock { clear() } }

    private suspend fun finish(): ApprovalImportProgress {
        val activeRecovery = requireNotNull(master)
        val target = requireNotNull(selected)
        val activeVerifier = requireNotNull(verifier)
        val response = try {
            val raw = remote.read("recovery-epoch", mapOf("epoch" to target.epoch.toString()))
            // The recovery-epoch record must describe the same epoch that was selected and
            // verified.
            require(DeviceApprovalPin.sameEpoch(EpochChainPage.metadata(remote.owner, raw), target))
            val keys: AccountEpochKeys = runInterruptible(Dispatchers.Default) {
                activeVerifier.restore(target, raw["backup"] as String, "recovery-root", activeRecovery.encryption)
            }
            val identity: LocalDeviceIdentity = runInterruptible(Dispatchers.IO) {
                // These absence checks are repeated because the repository may have changed since
                // begin.
                require(repository.current(remote.owner) == null && repository.pending(remote.owner) == null && repository.approvalPin(remote.owner) == null)
                repository.createIdentity(remote.owner)
            }
            runInterruptible(Dispatchers.IO) { repository.stageRecovery(keys, identity) }
            // The record is read back from the repository after staging, so the committer gets the
            // stored recovery.
            val pending: PendingKeyRecovery = runInterruptible(Dispatchers.IO) { requireNotNull(repository.pendingRecovery(remote.owner)) }
            committer.submit(pending, activeRecovery, label, build)
            ApprovalImportProgress(target.epoch, target.epoch, complete = true)
        } finally { clear() }
        return response
    }

    private fun clear() { master = null; verifier = null; selected = null; label = ""; build = 0 }
}
