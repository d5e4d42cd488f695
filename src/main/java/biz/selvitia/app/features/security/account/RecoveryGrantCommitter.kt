/*
 * Completes a recovery of account encryption keys on this device. It checks a staged recovery
 * against the remote account state and the server's offered key grant. `submit` checks that the
 * recovery master fits the staged keys, registers the device if needed and writes a grant signed
 * by the master, then hands off to `resume`. `resume` binds the device, fetches the grant for the
 * staged epoch and decrypts and checks it, and only then calls `activateRecovered`. Between remote
 * steps, `checked` and `checkRecord` re-read and re-check the epoch and device fingerprints, and
 * any mismatch throws before activation.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionDeviceInventory
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.DeviceApprovalPin
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity
import biz.selvitia.app.features.security.crypto.PendingKeyRecovery
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.crypto.RecoveryMaster
import biz.selvitia.app.features.security.crypto.SealedKeyGrantCipher
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.model.DeviceLabel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

/**
 * Keeps no state between calls: each step re-reads the account through remote and the local data
 * through repository.
 */
class RecoveryGrantCommitter(
    private val remote: AccountEncryptionRemote,
    private val repository: EncryptionKeyRepository,
) {
    suspend fun submit(stage: PendingKeyRecovery, master: RecoveryMaster, deviceName: String, build: Int) {
        // A device label that fails `DeviceLabel.valid`, or a negative build, throws before any
        // remote call.
        require(DeviceLabel.valid(deviceName) && build >= 0)
        val keys = stage.keys
        // The master must name the same owner and carry the same recovery fingerprints and
        // history-anchor certificate and fingerprints as the staged keys, so a master for another
        // account or anchor is rejected.
        require(
            master.owner == keys.owner &&
                master.signing.fingerprint == keys.recoverySigning.fingerprint &&
                master.encryption.fingerprint == keys.recoveryEncryption.fingerprint &&
                master.anchorCertificate == keys.historyAnchor.publicEpoch.certificate &&
                master.anchorSigning.fingerprint == keys.historyAnchor.publicEpoch.signing.fingerprint &&
                master.anchorEncryption.fingerprint == keys.historyAnchor.publicEpoch.encryption.fingerprint,
        )
        val identity = identity(stage)
        val existing = checked(stage)
        var inventory = EncryptionDeviceInventory.parse(existing)
        // Register this device first if the account does not list it yet.
        if (inventory.devices.none { it.id == identity.id }) {
            val payload = identity.registration(deviceName, app = "android", build = build)
            // The register response replaces the inventory, so the revision used for the recover
            // write is the one after registration.
            inventory = EncryptionDeviceInventory.parse(
                remote.write("register", identity.id, inventory.revision, payload, identity.signing),
            )
        }
        // With approved false a pending device passes here; trusted status with decrypt allowed is
        // only demanded once `resume` runs.
        checkRecord(inventory, identity, false)
        require(inventory.epoch == keys.epoch)
        // Building the grant runs on the Default dispatcher, and `runInterruptible` lets coroutine
        // cancellation interrupt it.
        val grant = runInterruptible(Dispatchers.Default) { createGrant(keys, identity) }
        // This write is signed with the master signing key, not the device key, and sends the
        // grant as its only payload entry.
        remote.write(
            "recover",
            identity.id,
            inventory.revision,
            mapOf("grant" to grant),
            master.signing,
        )
        // `resume` reloads the stage from the repository rather than reusing this argument, so the
        // same path serves a later call after an interrupted submit.
        resume()
    }

    suspend fun resume() {
        // `requireNotNull` throws when the repository has no pending recovery for `remote.owner`.
        val stage = runInterruptible(Dispatchers.IO) {
            requireNotNull(repository.pendingRecovery(remote.owner))
        }
        val keys = stage.keys
        val identity = identity(stage)
        var state = checked(stage)
        checkRecord(EncryptionDeviceInventory.parse(state), identity, true)
        // The bind write is sent only when no trusted, decrypt-enabled binding for this device
        // exists, so repeating `resume` does not bind again.
        if (!bound(state, identity)) {
            state = remote.write(
                "bind",
                identity.id,
                EncryptionDeviceInventory.parse(state).revision,
                emptyMap(),
                signer = identity.signing,
            )
        }
        checkRecord(EncryptionDeviceInventory.parse(state), identity, true)
        require(bound(state, identity) && EncryptionDeviceInventory.parse(state).epoch == keys.epoch)
        val offered = remote.read("device-grant", mapOf("epoch" to keys.epoch.toString()))
        // The offered grant's epoch metadata must describe the same public epoch as the staged
        // keys before any decryption is tried.
        require(DeviceApprovalPin.sameEpoch(EpochChainPage.metadata(remote.owner, offered), PublicAccountEpoch.from(keys)))
        runInterruptible(Dispatchers.Default) { verifyGrant(keys, identity, offered) }
        // State is read once more after verifying, so activation only follows if the device is
        // still trusted and bound.
        val settled = checked(stage)
        checkRecord(EncryptionDeviceInventory.parse(settled), identity, true)
        require(bound(settled, identity))
        runInterruptible(Dispatchers.IO) {
            repository.activateRecovered(stage)
        }
    }

    private fun bound(state: Map<String, Any?>, device: LocalDeviceIdentity): Boolean {
        // Example: a binding of id equal to `device.id`, status "pending" and decrypt true returns
        // false, as does a missing or non-map binding.
        val binding = state["binding"] as? Map<*, *> ?: return false
        return binding["id"] == device.id && binding["status"] == "trusted" && binding["decrypt"] == true
    }

    // The device must be listed exactly once with the local fingerprints and an acceptable status.
    private fun checkRecord(inventory: EncryptionDeviceInventory, device: LocalDeviceIdentity, approved: Boolean) {
        // `single` throws when the device is absent or listed more than once.
        val summary = inventory.devices.single { it.id == device.id }
        require(
            summary.encryptionFingerprint == device.encryption.fingerprint &&
                summary.signingFingerprint == device.signing.fingerprint,
        )
        require(
            if (approved) {
                summary.status == "trusted" && summary.decryptAllowed
            } else {
                summary.status in setOf("pending", "trusted")
            },
        )
        // An untrusted device only passes while fewer than 8 devices are approved.
        require(summary.status == "trusted" || inventory.approvedCount < 8)
    }

    /**
     * Returns the raw state map only after checking the owner and epoch, and a ready directory
     * entry for this account with the same public epoch.
     */
    private suspend fun checked(stage: PendingKeyRecovery): Map<String, Any?> {
        require(stage.keys.owner == remote.owner)
        val inventory = remote.read("state")
        require(EncryptionDeviceInventory.parse(inventory).epoch == stage.keys.epoch)
        val directory = remote.read("directory", mapOf("account" to remote.owner))
        require(
            directory["ready"] == true &&
                directory["account"] == remote.owner &&
                DeviceApprovalPin.sameEpoch(EpochChainPage.metadata(remote.owner, directory), PublicAccountEpoch.from(stage.keys)),
        )
        return inventory
    }

    private suspend fun identity(stage: PendingKeyRecovery): LocalDeviceIdentity = runInterruptible(Dispatchers.IO) {
        // Fails while the repository still holds a pending entry or an approval pin for this
        // owner, or when the stored identity does not match the stage.
        require(repository.pending(remote.owner) == null && repository.approvalPin(remote.owner) == null)
        val local = requireNotNull(repository.identity(remote.owner))
        require(stage.matches(local))
        local
    }

    private fun verifyGrant(
        keys: AccountEpochKeys,
        identity: LocalDeviceIdentity,
        metadata: Map<String, Any?>,
    ) {
        val cipher = SealedKeyGrantCipher()
        val secrets = cipher.decrypt(
            owner = remote.owner,
            epoch = keys.epoch,
            target = identity.id,
            envelope = metadata["grant"] as String,
            ownKey = identity.encryption,
            trustedRootSigning = SecureKeyMaterial.publicKey(keys.signing.publicJson, true),
        )
        // Restored keys must match the staged public epoch and history anchor; otherwise `require`
        // fails and `resume` never activates the recovery.
        val accepted = AccountEpochKeys.restore(remote.owner, keys.epoch, secrets)
        require(
            DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(accepted), PublicAccountEpoch.from(keys)) &&
                accepted.historyAnchor.matches(keys.historyAnchor),
        )
    }

    private fun createGrant(keys: AccountEpochKeys, identity: LocalDeviceIdentity): String = keys.grant(identity)
}
