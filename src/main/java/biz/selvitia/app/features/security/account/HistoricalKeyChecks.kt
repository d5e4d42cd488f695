/*
 * Checks that local key state and server state agree before historical epoch keys are used.
 * `local` yields the device identity and current epoch keys, which act as the root for the other
 * checks. `directory` and `state` compare server responses against that root. `historical` loads
 * older epochs that must share the root's history anchor and recovery keys. Every check fails by
 * throwing rather than returning a flag.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionDeviceInventory
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.DeviceApprovalPin
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch

object HistoricalKeyChecks {
    fun local(owner: String, keys: EncryptionKeyRepository): Pair<LocalDeviceIdentity, AccountEpochKeys> = run {
        // Refuses to proceed while any enrollment, approval, recovery or rotation is still pending
        // for the owner.
        require(
            keys.pending(owner) == null && keys.approvalPin(owner) == null &&
                keys.pendingRecovery(owner) == null && keys.pendingRotation(owner) == null,
        )
        requireNotNull(keys.identity(owner)) to requireNotNull(keys.current(owner))
    }

    suspend fun directory(remote: AccountEncryptionRemote, root: AccountEpochKeys) {
        val directory = remote.read("directory", mapOf("account" to remote.owner))
        // The server directory must name the root's owner, report ready, and publish the same
        // epoch as the local root.
        require(
            directory["account"] == root.owner && directory["ready"] == true &&
                DeviceApprovalPin.sameEpoch(
                    EpochChainPage.metadata(remote.owner, directory),
                    PublicAccountEpoch.from(root),
                ),
        )
    }

    fun historical(keys: EncryptionKeyRepository, root: AccountEpochKeys, epoch: Long): AccountEpochKeys {
        // Only epochs older than the root qualify. A root at epoch 5 allows 1 through 4.
        require(epoch in 1 until root.epoch)
        // The canonical fingerprint selects the stored copy of this epoch.
        val fingerprint = requireNotNull(keys.canonicalEpochFingerprint(root.owner, epoch)) { "encryption_history_missing" }
        val result = requireNotNull(
            keys.epoch(root.owner, epoch, fingerprint),
        ) { "encryption_history_missing" }
        // Binds the older epoch to the same history and recovery keys as the root.
        require(
            result.historyAnchor.matches(root.historyAnchor) &&
                result.recoveryEncryption.fingerprint == root.recoveryEncryption.fingerprint &&
                result.recoverySigning.fingerprint == root.recoverySigning.fingerprint,
        )
        return result
    }

    fun state(
        payload: Map<String, Any?>,
        device: LocalDeviceIdentity,
        root: AccountEpochKeys,
        export: Boolean,
    ): EncryptionDeviceInventory {
        val state = EncryptionDeviceInventory.parse(payload)
        // The inventory must sit at the root epoch. When exporting, it must also not require
        // rotation.
        require(
            state.epoch == root.epoch && (!export || !state.requiresRotation),
        )
        val binding = payload["binding"] as Map<*, *>
        require(
            binding["id"] == device.id && binding["status"] == "trusted" &&
                binding["decrypt"] == true,
        )
        // `single` throws if this device is absent or listed more than once.
        val local = state.devices.single { it.id == device.id }
        require(
            local.status == "trusted" && local.decryptAllowed &&
                local.encryptionFingerprint == device.encryption.fingerprint &&
                local.signingFingerprint == device.signing.fingerprint,
        )
        return state
    }
}
