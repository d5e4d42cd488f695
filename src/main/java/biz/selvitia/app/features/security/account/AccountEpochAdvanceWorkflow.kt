/*
 * Moves the local account from its stored epoch keys up to the epoch the remote directory
 * publishes, verifying every epoch in between before activating new keys. begin() checks that no
 * other key flow is stored, reads the device state and the directory, and then does one of two
 * things: it binds this device at the current epoch, or it seeds a verified chain from the current
 * epoch's recovery keys. verifyNextPage() is then called repeatedly. Each call feeds one page of
 * epochs into that chain, until the target is reached and its keys are loaded and activated. Both
 * calls share the fields below under one mutex, and verifyNextPage fails unless begin left an
 * advance open.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionDeviceInventory
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.DeviceApprovalPin
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.crypto.SealedKeyGrantCipher
import biz.selvitia.app.features.security.crypto.VerifiedEpochChain

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AccountEpochAdvanceWorkflow(
    private val remote: AccountEncryptionRemote,
    private val repository: EncryptionKeyRepository,
) {
    /**
     * Serializes begin and verifyNextPage, so neither sees the shared fields half-updated by the
     * other.
     */
    private val lock = Mutex()
    /**
     * previous, selected and chain are set together by begin only when an advance is needed, and
     * cleared together. verifyNextPage requires all three.
     */
    private var previous: AccountEpochKeys? = null
    private var selected: PublicAccountEpoch? = null
    private var chain: VerifiedEpochChain? = null
    /**
     * Highest epoch verified so far, starting at the local epoch. It is sent as the "after" bound
     * of the next page; for example, local 3 and target 7 request after=3, until=7.
     */
    private var through = 0L

    // Starts an advance: either the local epoch is already current (and the device gets bound),
    // or a verified chain from the local epoch up to the directory's epoch is prepared.
    suspend fun begin(): ApprovalImportProgress =
        lock.withLock {
            // Clearing first means a failed or already-current begin leaves no stale advance for
            // verifyNextPage to resume.
            previous = null
            selected = null
            chain = null
            val current = runInterruptible(Dispatchers.IO) {
                // An advance only starts when no pending epoch, pending recovery or approval pin
                // is stored for the owner.
                require(
                    repository.pending(remote.owner) == null &&
                            repository.pendingRecovery(remote.owner) == null &&
                            repository.approvalPin(remote.owner) == null
                )
                requireNotNull(repository.current(remote.owner))
            }
            val device = runInterruptible(Dispatchers.IO) { requireNotNull(repository.identity(remote.owner)) }
            val state = remote.read("state")
            // Throws unless this device is listed as trusted, decrypt-allowed and with matching
            // key fingerprints.
            val inventory = checked(state, device)
            val expected = directory()
            // Directory and inventory must agree, and neither may be behind the local epoch; for
            // example, local 5 with directory 4 fails.
            require(
                expected.epoch == inventory.epoch &&
                        expected.epoch >= current.epoch
            )
            if (expected.epoch != current.epoch) {
                previous = current
                selected = expected
                through = current.epoch
                // Every later epoch must chain from the locally held epoch and its recovery keys.
                chain = VerifiedEpochChain(
                    PublicAccountEpoch.from(current),
                    current.recoveryEncryption,
                    current.recoverySigning,
                )
                // Only progress is returned here; the caller drives verifyNextPage until it
                // reports completion.
                return@withLock ApprovalImportProgress(through, expected.epoch)
            }
            // With equal epoch numbers, the directory's epoch must still be the same one stored
            // locally.
            require(DeviceApprovalPin.sameEpoch(expected, PublicAccountEpoch.from(current)))
            if (!bound(state, device)) {
                // Binds against the inventory revision just read. The reply must show this device
                // bound at the unchanged epoch.
                val response = remote.write(
                    "bind",
                    device.id,
                    inventory.revision,
                    emptyMap(),
                    device.signing,
                )
                require(checked(response, device).epoch == current.epoch && bound(response, device))
            }
            ApprovalImportProgress(current.epoch, current.epoch, true)
        }

    // Verifies the next page of the epoch chain; once the target epoch is reached,
    // obtains its keys (stored or via a device grant) and activates them.
    suspend fun verifyNextPage(): ApprovalImportProgress =
        lock.withLock {
            val current = requireNotNull(previous)
            val target = requireNotNull(selected)
            val verified = requireNotNull(chain)
            val page = EpochChainPage.parse(
                remote.owner,
                through,
                target.epoch,
                remote.read(
                    "epoch-chain",
                    mapOf(
                        "after" to through.toString(),
                        "until" to target.epoch.toString(),
                    ),
                ),
            )
            // An empty page would leave through unchanged, and the paging could never finish.
            require(page.epochs.isNotEmpty())
            // If any epoch fails to verify, the exception leaves through where it was.
            runInterruptible(Dispatchers.Default) {
                for (epoch in page.epochs) {
                    verified.accept(epoch)
                }
            }
            through = page.next
            if (through < target.epoch) {
                return@withLock ApprovalImportProgress(through, target.epoch)
            }
            // The last verified epoch must be exactly the target fixed at begin, linking the chain
            // to it.
            require(DeviceApprovalPin.sameEpoch(page.epochs.last(), target))
            val device = runInterruptible(Dispatchers.IO) { requireNotNull(repository.identity(remote.owner)) }
            var state = remote.read("state")
            val inventory = checked(state, device)
            // The server may have moved since begin, so both state and directory must still name
            // the target.
            val settled = inventory.epoch == target.epoch &&
                    DeviceApprovalPin.sameEpoch(directory(), target)
            require(settled)
            if (!bound(state, device)) {
                state = remote.write(
                    "bind",
                    device.id,
                    inventory.revision,
                    emptyMap(),
                    device.signing,
                )
                require(checked(state, device).epoch == target.epoch && bound(state, device))
            }
            // Keys already stored for this epoch and signing fingerprint are reused. Otherwise a
            // device grant is fetched, its metadata is checked against the target, and it is
            // decrypted with this device's encryption key and the target signing key.
            val keys = runInterruptible(Dispatchers.IO) {
                repository.epoch(remote.owner, target.epoch, target.signing.fingerprint)
            }
            val fetched = if (keys != null) {
                require(DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(keys), target))
                keys
            } else {
                remote.read(
                    "device-grant",
                    mapOf("epoch" to target.epoch.toString()),
                ).let {
                    require(DeviceApprovalPin.sameEpoch(EpochChainPage.metadata(remote.owner, it), target))
                    runInterruptible(Dispatchers.Default) {
                        AccountEpochKeys.restore(
                            remote.owner,
                            target.epoch,
                            SealedKeyGrantCipher().decrypt(
                                remote.owner,
                                target.epoch,
                                device.id,
                                it["grant"]!! as String,
                                device.encryption,
                                target.signing,
                            ),
                        )
                    }
                }
            }
            // Whichever source supplied the keys, they must match the target and keep the old
            // epoch's history anchor and recovery keys.
            require(
                DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(fetched), target) &&
                        fetched.historyAnchor.matches(current.historyAnchor) &&
                        fetched.recoveryEncryption.fingerprint == current.recoveryEncryption.fingerprint &&
                        fetched.recoverySigning.fingerprint == current.recoverySigning.fingerprint
            )
            // State and directory are reread right before activation, so keys are activated only
            // if the server still agrees.
            state = remote.read("state")
            require(checked(state, device).epoch == target.epoch && bound(state, device))
            require(DeviceApprovalPin.sameEpoch(directory(), target))
            runInterruptible(Dispatchers.IO) {
                repository.activateAdvanced(current, fetched)
            }
            // Cleared after activation, so a further verifyNextPage fails until begin runs again.
            previous = null
            selected = null
            chain = null
            ApprovalImportProgress(target.epoch, target.epoch, true)
        }

    /**
     * Rejects a directory reply that is not ready or names another account, then returns its epoch
     * metadata.
     */
    private suspend fun directory(): PublicAccountEpoch {
        val response = remote.read("directory", mapOf("account" to remote.owner))
        require(response["ready"] == true && response["account"] == remote.owner)
        return EpochChainPage.metadata(remote.owner, response)
    }

    // True when the state's binding names this device as trusted and allowed to decrypt.
    private fun bound(state: Map<String, Any?>, device: LocalDeviceIdentity): Boolean =
        (state["binding"] as? Map<*, *>)?.let {
            it["id"] == device.id &&
                it["status"] == "trusted" &&
                it["decrypt"] == true
        } ?: false

    private fun checked(response: Map<String, Any?>, device: LocalDeviceIdentity): EncryptionDeviceInventory {
        val parsed = EncryptionDeviceInventory.parse(response)
        // single throws when this device is missing from the inventory or listed more than once.
        val entry = parsed.devices.single { it.id == device.id }
        require(
            entry.status == "trusted" &&
                    entry.decryptAllowed &&
                    entry.encryptionFingerprint == device.encryption.fingerprint &&
                    entry.signingFingerprint == device.signing.fingerprint
        )
        return parsed
    }
}
