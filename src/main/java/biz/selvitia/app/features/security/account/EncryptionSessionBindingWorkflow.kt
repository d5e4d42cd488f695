/*
 * Binds this device's encryption session to the account, under a mutex. bind loads stored epoch
 * keys and the idle local identity on the IO dispatcher, then validates the remote "state"
 * inventory. If the epochs match, it also checks the "directory" metadata. It then re-reads
 * storage to confirm nothing changed and picks READY or KEY_SYNC_REQUIRED. It writes "bind" only
 * when the snapshot lacks a trusted binding. The current predicate is re-checked between steps, so
 * a stale workflow throws instead of continuing.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionDeviceInventory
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

class EncryptionSessionBindingWorkflow(
    private val remote: AccountEncryptionRemote,
    private val keys: EncryptionKeyRepository,
    private val current: () -> Boolean = { true },
) {
    // Serialises bind calls so their reads and the bind write never interleave.
    private val lock = Mutex()

    suspend fun bind(): EncryptionSessionBinding = lock.withLock {
        check(current())
        // This local keys shadows the repository field; null means no stored epoch keys, so
        // nothing remote is read.
        val keys = runInterruptible(Dispatchers.IO) { keys.current(remote.owner) }
            ?: return@withLock EncryptionSessionBinding(EncryptionSessionStatus.NOT_CONFIGURED)
        val identity = runInterruptible(Dispatchers.IO) { identityIfIdle() }
        check(current())
        val snapshot = remote.read("state")
        val inventory = checked(snapshot, identity, keys)
        // Directory metadata is only checked on equal epochs; a newer remote epoch, e.g. remote 5
        // against local 4, skips it and yields KEY_SYNC_REQUIRED.
        if (inventory.epoch == keys.epoch) {
            val materials = remote.read("directory", mapOf("account" to remote.owner))
            require(materials["account"] == remote.owner)
            require(materials["ready"] == true)
            require(DeviceApprovalPin.sameEpoch(EpochChainPage.metadata(remote.owner, materials), PublicAccountEpoch.from(keys)))
        }
        check(current())
        runInterruptible(Dispatchers.IO) { verifySessionBinding(identity, keys) }
        val status = if (inventory.epoch == keys.epoch) {
            EncryptionSessionStatus.READY
        } else {
            EncryptionSessionStatus.KEY_SYNC_REQUIRED
        }
        // An existing trusted binding with decrypt returns without writing, leaving the binding
        // flag at its default.
        if (bound(snapshot, identity)) return@withLock EncryptionSessionBinding(status)
        check(current())
        // Sends the device id and the revision from the earlier snapshot, signed with the
        // identity's signing key.
        val response = remote.write("bind", identity.id, inventory.revision, mapOf(), identity.signing)
        check(current())
        val confirmed = checked(response, identity, keys)
        // The confirmed epoch must equal the snapshot's, since the status was chosen from it.
        require(confirmed.epoch == inventory.epoch)
        require(bound(response, identity))
        EncryptionSessionBinding(status, true)
    }

    private fun checked(payload: Map<String, Any?>, identity: LocalDeviceIdentity, keys: AccountEpochKeys): EncryptionDeviceInventory {
        val inventory = EncryptionDeviceInventory.parse(payload)
        // A remote epoch below the stored one is rejected as rollback; equal or higher passes.
        require(inventory.epoch >= keys.epoch) { "encryption_epoch_rollback" }
        // single throws if this device is absent or listed more than once.
        val device = inventory.devices.single { it.id == identity.id }
        require(device.status == "trusted" && device.decryptAllowed)
        require(device.encryptionFingerprint == identity.encryption.fingerprint)
        require(device.signingFingerprint == identity.signing.fingerprint)
        return inventory
    }

    private fun bound(payload: Map<String, Any?>, identity: LocalDeviceIdentity): Boolean {
        // A missing or non-map binding counts as unbound.
        val value = payload["binding"] as? Map<*, *> ?: return false
        return value["id"] == identity.id &&
            value["status"] == "trusted" &&
            value["decrypt"] == true
    }

    // The local identity, only while no enrollment, recovery or approval is pending.
    private fun identityIfIdle(): LocalDeviceIdentity {
        require(keys.pending(remote.owner) == null)
        require(keys.pendingRecovery(remote.owner) == null)
        require(keys.approvalPin(remote.owner) == null)
        return checkNotNull(keys.identity(remote.owner))
    }

    private fun currentKeys() = keys.current(remote.owner)

    private fun verifySessionBinding(identity: LocalDeviceIdentity, keys: AccountEpochKeys) {
        // Re-reads storage to catch an identity or current keys replaced since bind began.
        require(checkNotNull(this.keys.identity(remote.owner)).let {
            VerifiedDeviceKey.from(it) == VerifiedDeviceKey.from(identity)
        })
        val storedCurrent = checkNotNull(currentKeys())
        require(DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(storedCurrent), PublicAccountEpoch.from(keys)))
    }
}
