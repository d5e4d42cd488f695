/*
 * Rotates an account's epoch keys in two phases: prepare builds a new key set from the current
 * epoch for the decrypt-allowed server devices other than an optional target, and stages it
 * locally; resume commits that draft to the server and activates it. Both phases read the server's
 * device state and the public epoch directory, and require this device to be bound, trusted and
 * fingerprint-matched, binding it first when it is not. Resume compares the directory with the
 * draft's epoch, its base epoch and the latest local keys to choose between committing,
 * re-checking an already committed draft, or rebuilding the draft and returning false. Sealed
 * grants and the recovery blob are stored per draft, so retries reuse them, and a shared mutex
 * keeps prepare and resume from overlapping.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionDeviceInventory
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.DeviceApprovalPin
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.EncryptionSetupFactory
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity
import biz.selvitia.app.features.security.crypto.PendingKeyRotation
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.crypto.VerifiedDeviceKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Runs account-key rotation and grant re-encryption on this trusted device. */
class KeyRotationWorkflow(
    private val remote: AccountEncryptionRemote,
    private val repository: EncryptionKeyRepository,
    private val generate: (AccountEpochKeys) -> AccountEpochKeys = { EncryptionSetupFactory().rotate(it) },
) {
    // Serializes prepare and resume, so two callers cannot both stage, replace or commit a draft
    // at once; pending() does not take it.
    private val lock = Mutex()

    /** Returns the unfinished rotation, which remains local until its server commit succeeds. */
    suspend fun pending(): KeyRotationReview? = runInterruptible(Dispatchers.IO) {
        // Reads only the local repository, with no server calls and no lock.
        loadPendingRotation()?.let(::review)
    }

    /** Starts a new rotation, or returns the review of the saved local draft. */
    suspend fun prepare(target: String? = null): KeyRotationReview = lock.withLock {
        // An existing draft wins: its review is returned and the target argument is ignored, so a
        // different target needs the draft cleared first.
        runInterruptible(Dispatchers.IO) { loadPendingRotation() }?.let { return@withLock review(it) }
        val identity = runInterruptible(Dispatchers.IO) { requireDeviceIdentity() }
        val keys = runInterruptible(Dispatchers.IO) { currentEpochKeys() }
        var map: Map<String, Any?> = remote.read("state")
        var state = checked(map, identity, keys.epoch)
        val pin = directory()
        // The published directory must be on exactly the local keys' epoch, or there is nothing
        // consistent to rotate from.
        require(DeviceApprovalPin.sameEpoch(pin, PublicAccountEpoch.from(keys)))
        // The binding is only written when missing, and the returned state is parsed and checked
        // again because the write advances the revision.
        if (!bound(map, identity)) {
            map = remote.write("bind", identity.id, state.revision, emptyMap(), identity.signing)
            state = checked(map, identity, keys.epoch)
        }
        require(bound(map, identity))
        val devices = DeviceRotationKeys.parse(state, remote.read("rotation-devices"))
        val targetKey = if (target != null) {
            // This device may not target itself, and single() throws unless exactly one listed
            // device has the target id.
            require(target != identity.id)
            devices.single { it.summary.id == target }.identity
        } else {
            null
        }
        // Recipients are every decrypt-allowed device except the target, which is how the target
        // loses access in the new epoch.
        val recipients = devices.filter { it.summary.decryptAllowed && it.summary.id != target }
        val trusted = runInterruptible(Dispatchers.IO) { repository.verifiedDevices(keys) }.toSet() +
            VerifiedDeviceKey.from(identity)
        // Every recipient must be a device that was verified locally for the current keys, or be
        // this device; otherwise this fails with the comparison-required message.
        require(recipients.all { it.identity in trusted }) { "encryption_device_comparison_required" }

        // Key generation runs on the Default dispatcher, apart from the IO-bound repository calls.
        val next = runInterruptible(Dispatchers.Default) { buildRotatedKeys(keys, recipients) }
        val outcome = PendingKeyRotation(
            keys = next,
            previousEpoch = keys.epoch,
            previousSigning = keys.signing.fingerprint,
            actor = VerifiedDeviceKey.from(identity),
            target = targetKey,
            recipientPublic = recipients.associate { it.summary.id to it.encryption.publicJson },
        )
        // The draft is saved before any server write, so resume can commit it later, even after a
        // restart.
        runInterruptible(Dispatchers.IO) { stageRotation(outcome) }
        review(outcome)
    }

    /**
     * Commits the saved draft to the server and activates it locally. Returns false when the draft
     * had to be rebuilt because the device roster or the server epoch changed.
     */
    suspend fun resume(): Boolean = lock.withLock {
        // Throws when no draft was staged, so prepare must run first.
        val current = runInterruptible(Dispatchers.IO) { requirePendingRotation() }
        val identity = runInterruptible(Dispatchers.IO) { requireDeviceIdentity() }

        var refreshedState: Map<String, Any?> = remote.read("state")
        val pin = directory()
        // If the directory already shows the draft's epoch, the commit block is skipped and only
        // the post-commit checks below run.
        if (!DeviceApprovalPin.sameEpoch(pin, PublicAccountEpoch.from(current.keys))) {
            val previous = runInterruptible(Dispatchers.IO) { loadPreviousEpoch(current) }
            if (!DeviceApprovalPin.sameEpoch(pin, PublicAccountEpoch.from(previous))) {
                // The server is on another epoch than the draft's base; rebuild on the newest local keys.
                val latest = runInterruptible(Dispatchers.IO) { requireCurrentKeys() }
                // Example: a draft built on epoch 4 while the server has moved on. The latest
                // local keys must have an epoch above 4 and match the directory, or the caller has
                // to sync keys first.
                require(
                    latest.epoch > previous.epoch &&
                        DeviceApprovalPin.sameEpoch(pin, PublicAccountEpoch.from(latest))
                ) { "encryption_rotation_requires_key_sync" }
                var state = checked(refreshedState, identity, latest.epoch)
                if (!bound(refreshedState, identity)) {
                    refreshedState = remote.write("bind", identity.id, state.revision, emptyMap(), identity.signing)
                    state = checked(refreshedState, identity, latest.epoch)
                }
                val devices = DeviceRotationKeys.parse(state, remote.read("rotation-devices"))
                // The draft is rebuilt on the latest keys, and false tells the caller that it was
                // not committed.
                restage(current, latest, identity, state, devices)
                return@withLock false
            }
            var state = checked(refreshedState, identity, previous.epoch)
            if (!bound(refreshedState, identity)) {
                refreshedState = remote.write("bind", identity.id, state.revision, emptyMap(), identity.signing)
                state = checked(refreshedState, identity, previous.epoch)
            }
            require(bound(refreshedState, identity))
            val devices = DeviceRotationKeys.parse(state, remote.read("rotation-devices"))
            val recipients = devices.filter {
                it.summary.decryptAllowed && it.summary.id != current.target?.id
            }
            // buildRotatedKeys sets grantedDevices to the recipients, so this compares the current
            // roster with the one the draft was built for. Example: a draft for {A, B} while the
            // server now allows {A, B, C} leads to a rebuild.
            if (recipients.map { it.identity }.toSet() != current.keys.grantedDevices.toSet()) {
                // The device roster changed since the draft was staged.
                restage(current, previous, identity, state, devices)
                return@withLock false
            }
            val targetSummary = current.target?.let { target ->
                val summary = state.devices.single { it.id == target.id }
                // The target's fingerprints must still match those recorded in the draft, so a
                // re-registered device with the same id is refused.
                require(
                    summary.encryptionFingerprint == target.encryptionFingerprint &&
                        summary.signingFingerprint == target.signingFingerprint
                )
                require(summary.status in setOf("trusted", "revoked"))
                summary
            }
            val grants = current.keys.grantedDevices.map { key ->
                val sealed = fragment(current, key.id) { grantKeyFor(current, key) }
                mapOf("device" to key.id, "sealed" to sealed)
            }
            val recovery = fragment(current, "recovery-root") { backupKeys(current) }
            // The target is revoked only while the server still lists it as trusted; when it is
            // already revoked the request is a plain rotate.
            val revoke = targetSummary?.status == "trusted"
            val body = mapOf(
                "enc_public" to current.keys.encryption.publicJson,
                "sig_public" to current.keys.signing.publicJson,
                "certificate" to current.keys.certificate,
                "recovery_blob" to recovery,
                "grants" to grants,
            ) + mapOf(if (revoke) "target" to requireNotNull(current.target).id else "disable" to "")
            refreshedState = remote.write(
                if (revoke) "revoke" else "rotate",
                identity.id,
                state.revision,
                body,
                identity.signing,
            )
        }

        // Reached after a commit, or directly when the directory already showed the draft's epoch;
        // the server must now report the draft's epoch.
        var committed = checked(refreshedState, identity, current.keys.epoch)
        require(DeviceApprovalPin.sameEpoch(directory(), PublicAccountEpoch.from(current.keys)))
        if (!bound(refreshedState, identity)) {
            refreshedState = remote.write("bind", identity.id, committed.revision, emptyMap(), identity.signing)
            committed = checked(refreshedState, identity, current.keys.epoch)
        }
        // A committed state that still asks for rotation fails here, which leaves the draft staged
        // for another resume.
        require(bound(refreshedState, identity) && !committed.requiresRotation)

        // A fresh read checks the server state apart from the write response before anything
        // changes locally.
        val finalState = remote.read("state")
        val verified = checked(finalState, identity, current.keys.epoch)
        require(bound(finalState, identity) && !verified.requiresRotation)
        current.target?.let { target ->
            require(verified.devices.single { it.id == target.id }.status == "revoked")
        }
        // Local activation comes last, so any earlier failure leaves the draft in place for a
        // retry.
        runInterruptible(Dispatchers.IO) { activateRotated(current) }
        true
    }

    private fun currentEpochKeys(): AccountEpochKeys {
        // Rotation refuses to start while the repository holds a pending entry, a pending recovery
        // or an approval pin for this owner.
        require(repository.pending(remote.owner) == null)
        require(repository.pendingRecovery(remote.owner) == null)
        require(repository.approvalPin(remote.owner) == null)
        return requireCurrentKeys()
    }

    private fun requireCurrentKeys(): AccountEpochKeys = requireNotNull(repository.current(remote.owner))

    private fun requireDeviceIdentity(): LocalDeviceIdentity = requireNotNull(loadDeviceIdentity())

    private fun loadDeviceIdentity(): LocalDeviceIdentity? = repository.identity(remote.owner)

    private fun loadPendingRotation(): PendingKeyRotation? = repository.pendingRotation(remote.owner)

    private fun loadPreviousEpoch(
        rotation: PendingKeyRotation,
    ): AccountEpochKeys = requireNotNull(
        repository.epoch(
            remote.owner,
            rotation.previousEpoch,
            rotation.previousSigning,
        )
    )

    private fun requirePendingRotation(): PendingKeyRotation = requireNotNull(loadPendingRotation())

    private fun bound(
        state: Map<String, Any?>,
        device: LocalDeviceIdentity,
    ): Boolean {
        // A missing or non-map binding counts as unbound rather than as an error.
        val binding = state["binding"] as? Map<*, *> ?: return false
        return binding["id"] == device.id && binding["status"] == "trusted" && binding["decrypt"] == true
    }

    private fun checked(
        state: Map<String, Any?>,
        device: LocalDeviceIdentity,
        epoch: Long,
    ): EncryptionDeviceInventory {
        // The state must match the expected epoch, and single() throws unless exactly one entry
        // lists this device.
        val inventory = EncryptionDeviceInventory.parse(state)
        require(inventory.epoch == epoch)
        val binding = inventory.devices.single { it.id == device.id }
        require(
            binding.status == "trusted" &&
                binding.decryptAllowed &&
                binding.encryptionFingerprint == device.encryption.fingerprint &&
                binding.signingFingerprint == device.signing.fingerprint
        )
        return inventory
    }

    private suspend fun directory(): PublicAccountEpoch {
        val document = remote.read("directory", mapOf("account" to remote.owner))
        // The response must be ready and name this owner, so a directory for another account is
        // rejected.
        require(document["ready"] == true && document["account"] == remote.owner)
        return EpochChainPage.metadata(remote.owner, document)
    }

    private suspend fun restage(
        old: PendingKeyRotation,
        previous: AccountEpochKeys,
        device: LocalDeviceIdentity,
        inventory: EncryptionDeviceInventory,
        live: List<DeviceRotationKeys>,
    ) {
        // The same target checks as in resume apply, because the target carries over unchanged
        // into the new draft.
        old.target?.let { target ->
            val summary = inventory.devices.single { it.id == target.id }
            require(
                summary.encryptionFingerprint == target.encryptionFingerprint &&
                    summary.signingFingerprint == target.signingFingerprint &&
                    summary.status in setOf("trusted", "revoked")
            )
        }
        // Recipients are recomputed from the live roster, and the trust check uses devices
        // verified for the base keys passed in.
        val recipients = live.filter { it.summary.decryptAllowed && it.summary.id != old.target?.id }
        val trusted = runInterruptible(Dispatchers.IO) { repository.verifiedDevices(previous) }.toSet() +
            VerifiedDeviceKey.from(device)
        require(recipients.all { it.identity in trusted }) { "encryption_device_comparison_required" }
        val next = runInterruptible(Dispatchers.Default) { buildRotatedKeys(previous, recipients) }
        val replacement = PendingKeyRotation(
            keys = next,
            previousEpoch = previous.epoch,
            previousSigning = previous.signing.fingerprint,
            actor = old.actor,
            target = old.target,
            recipientPublic = recipients.associate { it.summary.id to it.encryption.publicJson },
        )
        // The old draft is passed so the repository can replace that exact draft; the actor and
        // target are kept from it.
        runInterruptible(Dispatchers.IO) { replaceRotation(old, replacement) }
    }

    /** Returns the stored fragment for [seed], or creates and stores it. */
    private suspend fun fragment(
        outcome: PendingKeyRotation,
        seed: String,
        create: () -> String,
    ): String {
        // A stored value is returned as is, so create runs at most once per draft and seed unless
        // the save fails.
        runInterruptible(Dispatchers.IO) { loadFragment(outcome, seed) }?.let { return it }
        val wrapped = runInterruptible(Dispatchers.Default, create)
        runInterruptible(Dispatchers.IO) { saveFragment(outcome, seed, wrapped) }
        return wrapped
    }

    private fun loadFragment(
        outcome: PendingKeyRotation,
        seed: String,
    ): String? = repository.rotationFragment(outcome, seed)

    private fun saveFragment(
        outcome: PendingKeyRotation,
        seed: String,
        wrapped: String,
    ) {
        repository.saveRotationFragment(outcome, seed, wrapped)
    }

    private fun stageRotation(outcome: PendingKeyRotation) {
        repository.stageRotation(outcome)
    }

    private fun replaceRotation(
        expected: PendingKeyRotation,
        replacement: PendingKeyRotation,
    ) {
        repository.replaceRotation(expected, replacement)
    }

    private fun buildRotatedKeys(
        previous: AccountEpochKeys,
        devices: List<DeviceRotationKeys>,
    ): AccountEpochKeys {
        val rotated = generate(previous)
        // The new keys' granted roster is exactly the recipients' identities, which is what resume
        // compares against.
        return rotated.withDeviceRoster(devices.map { it.identity })
    }

    private fun activateRotated(outcome: PendingKeyRotation) {
        repository.activateRotated(outcome)
    }

    private fun backupKeys(outcome: PendingKeyRotation): String = outcome.keys.backup()

    // The review carries the new epoch, the target id if there is one, and the number of granted
    // devices.
    private fun review(outcome: PendingKeyRotation): KeyRotationReview = KeyRotationReview(
        outcome.keys.epoch,
        outcome.target?.id,
        outcome.keys.grantedDevices.size,
    )

    private fun grantKeyFor(
        outcome: PendingKeyRotation,
        identity: VerifiedDeviceKey,
    ): String = outcome.keys.grant(
        identity.id,
        SecureKeyMaterial.publicKey(
            outcome.recipientPublic.getValue(identity.id),
            false,
        ),
    )
}
