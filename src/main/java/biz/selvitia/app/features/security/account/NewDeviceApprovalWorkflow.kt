/*
 * Enrols this device into an account's encryption through an approval that the user compares on
 * another device. register creates or reuses the local identity, stages a pin (the device id, both
 * key fingerprints and the public account epoch), and registers the device remotely when it is not
 * yet listed. After the comparison is confirmed, beginImport binds the device as trusted, opens
 * its grant and keeps the restored keys and a verifier in two fields. verifyNextPage is then
 * called until the epoch chain is verified up to the key epoch, and finish activates the keys. All
 * public steps that touch this shared state run under one mutex.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionDeviceInventory
import biz.selvitia.app.features.security.control.EncryptionDeviceSummary
import biz.selvitia.app.features.security.control.EncryptionPolicy
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.DeviceApprovalPin
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.EpochGrantVerifier
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.crypto.SealedKeyGrantCipher
import biz.selvitia.app.features.security.model.DeviceLabel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * New-device approval import.
 *
 * The new device registers its public metadata, is bound as trusted, opens its
 * exact-device grant, verifies the epoch chain page by page and finally
 * activates the approved keys.
 */
class NewDeviceApprovalWorkflow(
    private val remote: AccountEncryptionRemote,
    private val repository: EncryptionKeyRepository,
) {
    /**
     * Serializes register, beginImport, discardComparison and verifyNextPage, so importing and
     * verifier are never replaced while another coroutine is between steps.
     */
    private val lock = Mutex()
    /**
     * Holds the restored keys from beginImport until finish or discardComparison. While it is
     * null, verifyNextPage fails in requireNotNull, so no import is in progress.
     */
    private var importing: AccountEpochKeys? = null
    private var verifier: EpochGrantVerifier? = null

    /**
     * Returns the pin staged by register, or null when no approval is staged. Several steps
     * require it to be non-null.
     */
    suspend fun pending(): DeviceApprovalPin? = runInterruptible(Dispatchers.IO) {
        repository.approvalPin(remote.owner)
    }

    /** Registers this device's public metadata and stages the pin to compare. */
    suspend fun register(label: String, build: Int): DeviceApprovalPin = lock.withLock {
        require(DeviceLabel.valid(label) && build >= 0)
        // The staged pin is read first. A repeated register skips the policy check and must
        // reproduce the same candidate.
        val pending = pending()
        val state = remote.read("state") as Map<String, Any?>
        val inventory = EncryptionDeviceInventory.parse(state)
        // Registration is refused while the account has no epoch yet (epoch 0) or is waiting for a
        // key rotation.
        require(inventory.epoch > 0 && !inventory.requiresRotation)
        if (pending == null) {
            val policy = EncryptionPolicy.parse(state["policy"] as Map<String, Any?>)
            // The remote policy only gates the first registration. With a pin already staged, a
            // policy change does not block a retry.
            require(policy.visible && policy.mode != "off" && build >= policy.minBuild)
        }
        val local = runInterruptible(Dispatchers.IO) {
            // A new identity is only created while no keys are active or pending.
            require(
                repository.current(remote.owner) == null &&
                    repository.pending(remote.owner) == null &&
                    repository.pendingRecovery(remote.owner) == null,
            )
            repository.createIdentity(remote.owner)
        }
        val directory = directory()
        // The directory and the state must report the same epoch, so the pin pins the epoch that
        // the inventory describes.
        require(directory.epoch == inventory.epoch)
        val candidate = DeviceApprovalPin(
            local.id,
            local.encryption.fingerprint,
            local.signing.fingerprint,
            directory,
        )
        // On a retry, the identity returned by createIdentity and the directory epoch must match
        // the pin staged earlier, or registration fails.
        pending?.let { require(it.matches(candidate)) { "encryption_approval_identity_changed" } }
        runInterruptible(Dispatchers.IO) { repository.stageApproval(candidate) }
        // A device missing from the inventory is registered against the read revision. A listed
        // device only has its fingerprints and a pending or trusted status checked.
        val existing = inventory.devices.firstOrNull { it.id == local.id }
        if (existing == null) {
            remote.write(
                "register",
                local.id,
                inventory.revision,
                local.registration(label, "android", build),
                local.signing,
            )
        } else {
            checkDevice(existing, local, approving = false)
        }
        candidate
    }

    /** Binds this device as trusted and opens its grant after the comparison was approved. */
    suspend fun beginImport(comparedAndApproved: Boolean): ApprovalImportProgress = lock.withLock {
        require(comparedAndApproved) { "encryption_approval_comparison_required" }
        // Stale import state is cleared before any check, so a failed retry cannot leave keys from
        // an earlier attempt for verifyNextPage.
        importing = null
        verifier = null
        val pin = requireNotNull(pending())
        val local = identity(pin)
        var state = remote.read("state") as Map<String, Any?>
        var inventory = checked(state, pin, local)
        require(DeviceApprovalPin.sameEpoch(directory(), pin.account)) { "encryption_approval_identity_changed" }
        // Binding is written only when the state does not already show this device as trusted. The
        // state returned by the write replaces the old one and is checked again.
        if (!state.bound(local)) {
            val read = remote.write(
                "bind",
                local.id,
                inventory.revision,
                emptyMap(),
                local.signing,
            )
            state = read as Map<String, Any?>
            inventory = checked(state, pin, local)
        }
        require(state.bound(local) && inventory.epoch == pin.account.epoch)
        // The grant is requested for the pinned epoch, and its page metadata must match the pin
        // before anything is decrypted.
        val read = remote.read("device-grant", mapOf("epoch" to pin.account.epoch.toString())) as Map<String, Any?>
        val page = EpochChainPage.metadata(remote.owner, read)
        require(DeviceApprovalPin.sameEpoch(page, pin.account))
        val keys = runInterruptible(Dispatchers.Default) {
            // Open the sealed grant addressed to this device and restore the approved epoch keys.
            val opened = SealedKeyGrantCipher().decrypt(
                remote.owner,
                pin.account.epoch,
                local.id,
                read["grant"] as String,
                local.encryption,
                pin.account.signing,
            )
            val restored = AccountEpochKeys.restore(remote.owner, pin.account.epoch, opened)
            // The restored keys must derive the same public epoch as the pin, so a grant for other
            // keys is rejected.
            require(DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(restored), pin.account))
            restored
        }
        val grantedVerifier = runInterruptible(Dispatchers.Default) {
            EpochGrantVerifier.fromApproved(keys)
        }
        // Both fields are set only after the keys and the verifier have been built, so any earlier
        // failure leaves them null.
        importing = keys
        verifier = grantedVerifier
        // Epoch 1 has no earlier chain to verify and activates at once. For example, keys at epoch
        // 5 return progress (1, 5) and need verifyNextPage calls.
        val fresh = keys.epoch == 1L
        if (fresh) {
            finish(pin, local, keys)
        } else {
            ApprovalImportProgress(1L, keys.epoch)
        }
    }

    /**
     * Drops the staged pin and any keys held in memory. It fails when nothing is staged.
     */
    suspend fun discardComparison() = lock.withLock {
        val pin = requireNotNull(pending())
        runInterruptible(Dispatchers.IO) { repository.discardApproval(pin) }
        importing = null
        verifier = null
    }

    suspend fun verifyNextPage(): ApprovalImportProgress = lock.withLock {
        val keys = requireNotNull(importing)
        val grantedVerifier = requireNotNull(verifier)
        val pin = requireNotNull(pending())
        val local = identity(pin)
        require(DeviceApprovalPin.sameEpoch(pin.account, PublicAccountEpoch.from(keys)))
        // Requests chain entries after the verified point up to the key epoch. For example,
        // verifiedThrough 3 and epoch 5 asks for entries after 3 until 5.
        val read = remote.read(
            "epoch-chain",
            mapOf("after" to grantedVerifier.verifiedThrough.toString(), "until" to keys.epoch.toString()),
        )
        val requestedAfter = grantedVerifier.verifiedThrough
        val page = EpochChainPage.parse(remote.owner, requestedAfter, keys.epoch, read as Map<String, Any?>)
        // An empty page counts as a failure. Otherwise the caller could repeat the same request
        // with no progress.
        require(page.epochs.isNotEmpty())
        runInterruptible(Dispatchers.Default) {
            grantedVerifier.verifyPage(page.epochs)
        }
        // Progress only counts when verifyPage advances verifiedThrough. Reaching the key epoch
        // hands over to finish within the same call.
        if (grantedVerifier.verifiedThrough != keys.epoch) {
            ApprovalImportProgress(grantedVerifier.verifiedThrough, keys.epoch)
        } else {
            finish(pin, local, keys)
        }
    }

    private suspend fun finish(
        pin: DeviceApprovalPin,
        local: LocalDeviceIdentity,
        keys: AccountEpochKeys,
    ): ApprovalImportProgress {
        // State, binding and directory are read again just before activation, so a device revoked
        // or an epoch changed since beginImport stops the keys from being activated.
        val state = remote.read("state") as Map<String, Any?>
        checked(state, pin, local)
        require(state.bound(local))
        require(DeviceApprovalPin.sameEpoch(directory(), pin.account))
        runInterruptible(Dispatchers.IO) {
            repository.activateApproved(pin, keys)
        }
        // Clearing after activation makes a later verifyNextPage fail instead of activating twice.
        importing = null
        verifier = null
        return ApprovalImportProgress(keys.epoch, keys.epoch, true)
    }

    /**
     * A device counts as bound only when the binding map names this device, has status "trusted"
     * and has decrypt exactly true. A missing binding, or one that is not a map, gives false.
     */
    private fun Map<String, Any?>.bound(local: LocalDeviceIdentity): Boolean {
        val binding = this["binding"] as? Map<*, *> ?: return false
        return binding["id"] == local.id &&
            binding["status"] == "trusted" &&
            binding["decrypt"] == true
    }

    /**
     * Reloads the stored identity and requires its id and both fingerprints to equal the pin.
     * Active keys are tolerated only when they are for the pinned epoch.
     */
    private suspend fun identity(pin: DeviceApprovalPin): LocalDeviceIdentity =
        runInterruptible(Dispatchers.IO) {
            require(
                repository.pending(remote.owner) == null &&
                    repository.pendingRecovery(remote.owner) == null,
            )
            val current = repository.current(remote.owner)
            require(current == null || DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(current), pin.account))
            val identity = requireNotNull(repository.identity(remote.owner))
            require(identity.id == pin.device)
            require(identity.encryption.fingerprint == pin.encryptionFingerprint)
            require(identity.signing.fingerprint == pin.signingFingerprint)
            identity
        }

    /**
     * The "requires_rotation" value must be exactly false, so a missing key fails as well. The
     * account must equal the owner that was asked for.
     */
    private suspend fun directory(): PublicAccountEpoch {
        val read = remote.read("directory", mapOf("account" to remote.owner))
        val value = read as Map<String, Any?>
        require(value["ready"] == true)
        require(value["account"] == remote.owner)
        require(value["requires_rotation"] == false)
        return EpochChainPage.metadata(remote.owner, value)
    }

    private fun checked(
        state: Map<String, Any?>,
        pin: DeviceApprovalPin,
        local: LocalDeviceIdentity,
    ): EncryptionDeviceInventory {
        val inventory = EncryptionDeviceInventory.parse(state)
        require(inventory.epoch == pin.account.epoch)
        require(!inventory.requiresRotation)
        // single throws when the inventory has no record, or more than one record, for the pinned
        // device id.
        val record = inventory.devices.single { it.id == pin.device }
        checkDevice(record, local, approving = true)
        return inventory
    }

    /**
     * Fingerprints must always match the local keys. Approving requires a trusted record with
     * decryption allowed, while registering also accepts a pending record.
     */
    private fun checkDevice(
        record: EncryptionDeviceSummary,
        local: LocalDeviceIdentity,
        approving: Boolean,
    ) {
        require(record.encryptionFingerprint == local.encryption.fingerprint)
        require(record.signingFingerprint == local.signing.fingerprint)
        require(
            if (approving) {
                record.status == "trusted" && record.decryptAllowed
            } else {
                record.status in setOf("pending", "trusted")
            },
        )
    }
}
