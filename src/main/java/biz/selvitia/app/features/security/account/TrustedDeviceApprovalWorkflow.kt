/*
 * Runs a two-step approval in which this trusted device reviews another device on the account and
 * then seals the current epoch's account key to it. prepare checks local state, the server
 * inventory, the target's published keys and the account directory, then returns a review holding
 * an approval code plus the epoch and revision it was built against, and keeps it as pending.
 * approve takes only that same review and a matching comparison, repeats each check on fresh data,
 * writes a signed grant and records the device as verified locally. Both calls hold one mutex, so
 * they never interleave.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionDeviceInventory
import biz.selvitia.app.features.security.control.EncryptionDeviceSummary
import biz.selvitia.app.features.security.control.EncryptionNumbers
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.crypto.VerifiedDeviceKey

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TrustedDeviceApprovalWorkflow(
    private val remote: AccountEncryptionRemote,
    private val repository: EncryptionKeyRepository,
) {
    /**
     * Serializes prepare and approve on this instance, so pending is only read or written while it
     * is held.
     */
    private val gate = Mutex()

    // Review handed out by prepare and consumed once by approve.
    private var pending: DeviceApprovalReview? = null

    suspend fun prepare(target: String): DeviceApprovalReview {
        gate.withLock {
            // Cleared first so that a prepare that throws leaves no review that approve could
            // accept.
            pending = null
            val (actor, accountKeys) = identityAndKeys(target)
            val inventory = stateFor(accountKeys, actor)
            val device = inventory.devices.single { it.id == target }
            // single throws if the target is absent or listed twice, and a device may not approve
            // itself.
            require(device.id != actor.id)
            eligibleForApproval(inventory, device)
            // The returned key is unused here; the call only checks that the published keys match
            // the summary.
            targetKey(device)
            // A trusted target counts as active, which lets verifyDirectory accept a directory
            // flagged requires_rotation.
            verifyDirectory(accountKeys, device.status == "trusted")
            return DeviceApprovalReview(
                device,
                LocalDeviceIdentity.approvalCode(
                    remote.owner,
                    target,
                    device.encryptionFingerprint,
                    device.signingFingerprint,
                    accountKeys.signing.fingerprint,
                ),
                accountKeys.epoch,
                inventory.revision,
            ).also { pending = it }
        }
    }

    suspend fun approve(expected: DeviceApprovalReview, comparison: String) {
        gate.withLock {
            // Reference equality, so an equal review from an earlier prepare is still rejected.
            require(pending === expected) { "encryption_stale_approval" }
            require(expected.matches(comparison)) { "encryption_approval_code_mismatch" }
            // Cleared before the remote checks, so any later failure needs a fresh prepare.
            pending = null
            val (actor, accountKeys) = identityAndKeys(expected.device.id)
            val inventory = stateFor(accountKeys, actor)
            // For example, a review built at revision 12 and epoch 3 fails once the server reports
            // revision 13, even if the device is unchanged.
            require(inventory.revision == expected.revision && accountKeys.epoch == expected.epoch)
            val current = inventory.devices.single { it.id == expected.device.id }
            require(current == expected.device)
            eligibleForApproval(inventory, expected.device)
            val key = targetKey(expected.device)
            val rootTrusted = expected.device.status == "trusted"
            verifyDirectory(accountKeys, rootTrusted)
            val verified = VerifiedDeviceKey(
                expected.device.id,
                expected.device.encryptionFingerprint,
                expected.device.signingFingerprint,
            )
            // The roster keeps locally verified devices that the fresh inventory still lists as
            // trusted, decrypt-allowed and with equal fingerprints. The actor and target are then
            // dropped and appended once each. Local {A, B, C} with C no longer trusted, actor A
            // and target T gives [B, A, T].
            val digest = runInterruptible(Dispatchers.IO) { repository.verifiedDevices(accountKeys) }
                .filter { verified ->
                    inventory.devices.any {
                        it.id == verified.id &&
                            it.status == "trusted" &&
                            it.decryptAllowed &&
                            it.encryptionFingerprint == verified.encryptionFingerprint &&
                            it.signingFingerprint == verified.signingFingerprint
                    }
                }
                .filterNot { it.id == verified.id || it.id == actor.id }
                .plus(listOf(VerifiedDeviceKey.from(actor), verified))
            // Seals the target's encryption key under that roster on the Default dispatcher;
            // runInterruptible lets cancellation interrupt it.
            val sealed = runInterruptible(Dispatchers.Default) {
                accountKeys.withDeviceRoster(digest).grant(expected.device.id, key)
            }
            val body = mapOf(
                "target" to expected.device.id,
                "grants" to listOf(mapOf("epoch" to accountKeys.epoch, "sealed" to sealed)),
            )
            // The write names the actor, the revision read above and the actor's signing key.
            val after = EncryptionDeviceInventory.parse(
                remote.write("approve", actor.id, inventory.revision, body, actor.signing),
            )
            // The server's reply must show the same epoch and the target trusted with decrypt
            // allowed and unchanged fingerprints before anything is stored locally.
            require(
                after.epoch == accountKeys.epoch &&
                    after.devices.any {
                        it.id == verified.id &&
                            it.status == "trusted" &&
                            it.decryptAllowed &&
                            it.encryptionFingerprint == verified.encryptionFingerprint &&
                            it.signingFingerprint == verified.signingFingerprint
                    },
            )
            runInterruptible(Dispatchers.IO) { repository.verifyDevice(accountKeys, verified) }
        }
    }

    /**
     * Fails while a pending setup, recovery or approval pin exists for the owner, or while a
     * pending rotation targets this candidate. Identity and current keys must both exist. The
     * blocking repository calls run on IO.
     */
    private suspend fun identityAndKeys(candidateId: String): Pair<LocalDeviceIdentity, AccountEpochKeys> =
        runInterruptible(Dispatchers.IO) {
            require(
                repository.pending(remote.owner) == null &&
                    repository.pendingRecovery(remote.owner) == null &&
                    repository.approvalPin(remote.owner) == null,
            )
            require(repository.pendingRotation(remote.owner)?.target?.id != candidateId) {
                "encryption_stale_approval"
            }
            requireNotNull(repository.identity(remote.owner)) to
                requireNotNull(repository.current(remote.owner))
        }

    private suspend fun stateFor(
        accountKeys: AccountEpochKeys,
        actor: LocalDeviceIdentity,
    ): EncryptionDeviceInventory {
        val value = remote.read("state")
        val inventory = EncryptionDeviceInventory.parse(value)
        // The fetched state must belong to this owner and the local key epoch.
        require(accountKeys.owner == remote.owner && inventory.epoch == accountKeys.epoch)
        // The server's binding must name this device as trusted with decrypt allowed.
        val binding = value["binding"] as Map<*, *>
        require(
            binding["id"] == actor.id &&
                binding["status"] == "trusted" &&
                binding["decrypt"] == true,
        )
        val self = inventory.devices.single { it.id == actor.id }
        require(
            self.status == "trusted" &&
                self.decryptAllowed &&
                self.encryptionFingerprint == actor.encryption.fingerprint &&
                self.signingFingerprint == actor.signing.fingerprint,
        )
        return inventory
    }

    /**
     * && binds tighter than ||, so a trusted device always passes. A pending one passes only
     * without a required rotation and with approvedCount below 8; at 8 it fails.
     */
    private fun eligibleForApproval(inventory: EncryptionDeviceInventory, device: EncryptionDeviceSummary) {
        require(
            device.status == "trusted" ||
                device.status == "pending" && !inventory.requiresRotation && inventory.approvedCount < 8,
        )
    }

    /**
     * The last argument of publicKey is true for the signing key. The server summary is parsed
     * again with fingerprints computed here and must equal the given device. Only the encryption
     * key is returned.
     */
    private suspend fun targetKey(device: EncryptionDeviceSummary): SecureKeyMaterial {
        val value = remote.read("device", mapOf("device" to device.id))
        val encryption = SecureKeyMaterial.publicKey(value["enc_public"] as String, false)
        val signing = SecureKeyMaterial.publicKey(value["sig_public"] as String, true)
        require(
            EncryptionDeviceSummary.parse(
                value +
                    mapOf(
                        "enc_fingerprint" to encryption.fingerprint,
                        "sig_fingerprint" to signing.fingerprint,
                    ),
            ) == device,
        )
        require(
            encryption.fingerprint == device.encryptionFingerprint &&
                signing.fingerprint == device.signingFingerprint,
        )
        return encryption
    }

    private suspend fun verifyDirectory(accountKeys: AccountEpochKeys, activeTarget: Boolean) {
        val value = remote.read("directory", mapOf("account" to remote.owner))
        require(value["ready"] == true)
        require(value["account"] == remote.owner)
        require(EncryptionNumbers.long(value["epoch"]) == accountKeys.epoch)
        // requires_rotation may be true only for an active target; any other value fails.
        require(value["requires_rotation"] == false || activeTarget && value["requires_rotation"] == true)
        require(
            SecureKeyMaterial.publicKey(value["enc_public"] as String, false).fingerprint ==
                accountKeys.encryption.fingerprint,
        )
        require(
            SecureKeyMaterial.publicKey(value["sig_public"] as String, true).fingerprint ==
                accountKeys.signing.fingerprint,
        )
        // The directory's encryption and signing keys and its certificate must all match the local
        // epoch keys.
        require(value["certificate"] == accountKeys.certificate)
    }
}
