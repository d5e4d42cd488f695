/*
 * Keeps one device's account key state per owner in EncryptionSecretStore: the local device
 * identity, root-epoch records stored by signing fingerprint, a current-root pointer, and staged
 * states for bootstrap, device approval, recovery and rotation. Each staging method first checks
 * that no conflicting staged or committed state exists. Each activation method re-reads what was
 * staged, checks that it matches the caller's copy, commits through commitRoot, and only then
 * deletes the staged entry. commitRoot saves the root record, records epoch bindings, reinstalls
 * the verified-device roster and moves the current pointer. State changes serialize on a companion
 * lock shared by every instance, and parsed epochs and identities are memoized process-wide.
 */
package biz.selvitia.app.features.security.crypto

import java.security.MessageDigest
import com.nimbusds.jose.util.JSONObjectUtils

/**
 * The three helper stores are built on the same secret store, so roster, rotation-draft and
 * epoch-binding data sit beside the root records of each owner.
 */
class EncryptionKeyRepository(private val store: EncryptionSecretStore) {
    private val roster = VerifiedDeviceRosterStore(store)
    private val rotations = KeyRotationDraftStore(store)
    private val bindings = EpochBindingStore(store)

    /**
     * Returns the stored identity if there is one; otherwise it generates one and writes its id
     * with both private keys as JSON. The lock stops two concurrent first calls from each
     * generating an identity and overwriting the other's.
     */
    fun createIdentity(owner: String): LocalDeviceIdentity =
        synchronized(IDENTITY_LOCK) {
            identity(owner) ?: LocalDeviceIdentity.generate().also { identity ->
                store.write(
                    owner,
                    DEVICE_ENTRY,
                    JSONObjectUtils.toJSONString(
                        mapOf(
                            "id" to identity.id,
                            "enc" to identity.encryption.privateJson(),
                            "sig" to identity.signing.privateJson(),
                        ),
                    ),
                )
            }
        }

    /**
     * Makes keys the current root and keeps the existing roster verification; commitRoot's epoch
     * checks are the only guard here.
     */
    fun activate(keys: AccountEpochKeys) =
        synchronized(STATE_LOCK) {
            commitRoot(keys, preserveCurrentVerification = true)
        }

    /**
     * Adds an older or equal root record and its binding without moving the current pointer. For
     * example, with current epoch 5, a historical epoch 3 that shares the history anchor and both
     * recovery fingerprints is accepted, while epoch 6 is rejected.
     */
    internal fun commitVerifiedHistory(expected: AccountEpochKeys, historical: AccountEpochKeys) =
        synchronized(STATE_LOCK) {
            val current = requireNotNull(current(expected.owner))
            require(DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(current), PublicAccountEpoch.from(expected)))
            require(
                historical.owner == current.owner &&
                    historical.epoch <= current.epoch &&
                    historical.historyAnchor.matches(current.historyAnchor) &&
                    historical.recoveryEncryption.fingerprint == current.recoveryEncryption.fingerprint &&
                    historical.recoverySigning.fingerprint == current.recoverySigning.fingerprint,
            )
            // At an equal epoch the historical root must be the current root itself, so a
            // different root can never be bound to the current number.
            if (historical.epoch == current.epoch) {
                require(DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(current), PublicAccountEpoch.from(historical)))
            }
            saveVerifiedEpoch(historical)
            bindings.record(historical)
        }

    /**
     * Moves forward to a newer root, which must have the same owner and history anchor as expected
     * and a strictly higher epoch.
     */
    fun activateAdvanced(expected: AccountEpochKeys, keys: AccountEpochKeys) =
        synchronized(STATE_LOCK) {
            val current = requireNotNull(current(keys.owner))
            require(
                keys.owner == expected.owner &&
                    keys.epoch > expected.epoch &&
                    keys.historyAnchor.matches(expected.historyAnchor),
            )
            // The second branch accepts the case where keys is already current, so a repeated call
            // after a successful commit still passes; commitRoot allows re-committing the same
            // root.
            require(
                DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(current), PublicAccountEpoch.from(expected)) ||
                    DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(current), PublicAccountEpoch.from(keys)),
            )
            // Advancing is refused while a bootstrap, a device approval or a recovery is staged.
            require(pending(keys.owner) == null)
            require(approvalPin(keys.owner) == null)
            require(pendingRecovery(keys.owner) == null)
            commitRoot(keys, preserveCurrentVerification = true)
        }

    /**
     * Staging is allowed only on a device that has no current root and nothing else staged, and
     * only for a pin that names this device's id and key fingerprints.
     */
    fun stageApproval(pin: DeviceApprovalPin) =
        synchronized(STATE_LOCK) {
            val owner = pin.account.owner
            require(current(owner) == null && pending(owner) == null && pendingRecovery(owner) == null && pendingRotation(owner) == null)
            val identity = requireNotNull(identity(owner))
            require(
                identity.id == pin.device &&
                    identity.encryption.fingerprint == pin.encryptionFingerprint &&
                    identity.signing.fingerprint == pin.signingFingerprint,
            )
            // A second call with a matching pin does nothing, and a different pin is rejected, so
            // one approval stays staged per owner.
            val existing = approvalPin(owner)
            if (existing == null) {
                store.write(owner, APPROVAL_ENTRY, pin.serialize())
            } else {
                require(existing.matches(pin))
            }
        }

    /**
     * Rejects a stored pin whose owner differs from the owner it was read under.
     */
    fun approvalPin(owner: String): DeviceApprovalPin? =
        store.read(owner, APPROVAL_ENTRY)?.let { DeviceApprovalPin.restore(it) }?.also { require(it.account.owner == owner) }

    /**
     * Deletes the staged approval, but only before any root is current or pending, and only when
     * the caller's pin matches it.
     */
    fun discardApproval(pin: DeviceApprovalPin) {
        synchronized(STATE_LOCK) {
            require(current(pin.account.owner) == null && pending(pin.account.owner) == null)
            val existing = requireNotNull(approvalPin(pin.account.owner))
            require(existing.matches(pin))
            store.delete(pin.account.owner, APPROVAL_ENTRY)
        }
    }

    fun activateApproved(pin: DeviceApprovalPin, keys: AccountEpochKeys) =
        synchronized(STATE_LOCK) {
            val staged = requireNotNull(approvalPin(keys.owner))
            require(staged.matches(pin) && pending(keys.owner) == null && pendingRecovery(keys.owner) == null && pendingRotation(keys.owner) == null)
            require(DeviceApprovalPin.sameEpoch(pin.account, PublicAccountEpoch.from(keys)))
            val identity = requireNotNull(identity(keys.owner))
            require(identity.id == pin.device && identity.encryption.fingerprint == pin.encryptionFingerprint && identity.signing.fingerprint == pin.signingFingerprint)
            val current = current(keys.owner)
            // current may already be the pin's epoch, which lets a repeated call finish after an
            // earlier one committed but did not delete the approval.
            require(current == null || DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(current), pin.account))
            // activate takes STATE_LOCK again; this works because JVM monitors are reentrant.
            activate(keys)
            // The approval is deleted only after the commit, so a failure between the two leaves
            // it staged.
            store.delete(keys.owner, APPROVAL_ENTRY)
        }

    /**
     * Only epoch 1 may be bootstrapped, and only when the owner has no current root and nothing is
     * staged.
     */
    fun stageBootstrap(prepared: EncryptionSetupFactory.Prepared) =
        synchronized(STATE_LOCK) {
            require(prepared.keys.epoch == 1L && current(prepared.keys.owner) == null)
            require(approvalPin(prepared.keys.owner) == null && pendingRecovery(prepared.keys.owner) == null && pendingRotation(prepared.keys.owner) == null)
            require(pending(prepared.keys.owner) == null) { "encryption_pending_setup_exists" }
            // The root record is written before the pending pointer because readPointer throws
            // when the pointer names a record that does not exist.
            saveVerifiedEpoch(prepared.keys)
            store.write(prepared.keys.owner, PENDING_BOOTSTRAP_ENTRY, JSONObjectUtils.toJSONString(prepared.payload))
            store.write(prepared.keys.owner, PENDING_ENTRY, pointer(prepared.keys))
        }

    /**
     * Recovery is staged only on an unset device with nothing else staged, and only for the device
     * identity that is stored locally.
     */
    fun stageRecovery(keys: AccountEpochKeys, device: LocalDeviceIdentity) =
        synchronized(STATE_LOCK) {
            require(current(keys.owner) == null && pending(keys.owner) == null && approvalPin(keys.owner) == null && pendingRotation(keys.owner) == null)
            require(pendingRecovery(keys.owner) == null)
            val identity = requireNotNull(identity(keys.owner))
            require(identity.id == device.id && identity.encryption.fingerprint == device.encryption.fingerprint && identity.signing.fingerprint == device.signing.fingerprint)
            // The root record is saved first so that pendingRecovery can resolve the epoch and
            // fingerprint written next.
            saveVerifiedEpoch(keys)
            store.write(
                keys.owner,
                PENDING_RECOVERY_ENTRY,
                JSONObjectUtils.toJSONString(
                    mapOf(
                        "epoch" to keys.epoch,
                        "signing" to keys.signing.fingerprint,
                        "device" to device.id,
                        "enc" to device.encryption.fingerprint,
                        "sig" to device.signing.fingerprint,
                    ),
                ),
            )
        }

    /**
     * Restores the staged recovery and throws if the JSON has extra or missing fields, if the
     * referenced root record is gone, or if the staged device no longer matches the stored
     * identity.
     */
    fun pendingRecovery(owner: String): PendingKeyRecovery? {
        val text = store.read(owner, PENDING_RECOVERY_ENTRY) ?: return null
        val json = JSONObjectUtils.parse(text, -1)
        require(json.keys == setOf("epoch", "signing", "device", "enc", "sig"))
        val epoch = json["epoch"]
        // Either integer type is accepted because the parsed JSON number may come back as Int or
        // as Long.
        require(epoch is Int || epoch is Long)
        val keys = requireNotNull(this.epoch(owner, (epoch as Number).toLong(), json["signing"] as String))
        val recovery = PendingKeyRecovery(
            keys,
            json["device"] as String,
            json["enc"] as String,
            json["sig"] as String,
        )
        require(recovery.matches(requireNotNull(identity(owner))))
        return recovery
    }

    /**
     * Deletes the staged recovery, but only while no root is current and only when the caller's
     * device and epoch match it.
     */
    fun discardRecovery(stage: PendingKeyRecovery) {
        synchronized(STATE_LOCK) {
            val owner = stage.keys.owner
            require(current(owner) == null)
            val recovery = requireNotNull(pendingRecovery(owner))
            require(
                recovery.device == stage.device &&
                    DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(recovery.keys), PublicAccountEpoch.from(stage.keys)),
            )
            store.delete(owner, PENDING_RECOVERY_ENTRY)
        }
    }

    /**
     * Commits the recovered root after checking the stage against storage and the local identity.
     * current may already equal the staged epoch, which lets a repeated call finish.
     */
    fun activateRecovered(stage: PendingKeyRecovery) =
        synchronized(STATE_LOCK) {
            val staged = requireNotNull(pendingRecovery(stage.keys.owner))
            val identity = requireNotNull(identity(stage.keys.owner))
            require(staged.matches(identity) && staged.device == stage.device && DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(staged.keys), PublicAccountEpoch.from(stage.keys)))
            require(pending(stage.keys.owner) == null && approvalPin(stage.keys.owner) == null)
            val current = current(stage.keys.owner)
            require(current == null || DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(current), PublicAccountEpoch.from(stage.keys)))
            val local = requireNotNull(identity(stage.keys.owner))
            // The roster is replaced by the local device alone, and preserveCurrentVerification is
            // false, so no earlier verification carries over to the recovered root.
            commitRoot(stage.keys.withDeviceRoster(listOf(VerifiedDeviceKey.from(local))), preserveCurrentVerification = false)
            store.delete(stage.keys.owner, PENDING_RECOVERY_ENTRY)
        }

    /**
     * Every read checks the draft again: its actor must be this device, and its keys must form a
     * valid rotation from the stored previous root. Otherwise the read throws instead of returning
     * a draft.
     */
    fun pendingRotation(owner: String): PendingKeyRotation? =
        synchronized(STATE_LOCK) {
            rotations.read(owner)?.also { draft ->
                val identity = requireNotNull(identity(owner))
                require(draft.actor == VerifiedDeviceKey.from(identity))
                val previous = requireNotNull(
                    epoch(
                        owner = owner,
                        epoch = draft.previousEpoch,
                        signingFingerprint = draft.previousSigning,
                    ),
                )
                verifyRotation(previous, draft.keys)
            }
        }

    fun rotationFragment(draft: PendingKeyRotation, target: String): String? =
        synchronized(STATE_LOCK) { rotations.fragment(draft, target) }

    fun saveRotationFragment(draft: PendingKeyRotation, target: String, sealed: String) =
        synchronized(STATE_LOCK) { rotations.saveFragment(draft, target, sealed) }

    /**
     * Stages a rotation from the current root. It requires that the draft names that root as its
     * predecessor and that nothing else is staged.
     */
    fun stageRotation(draft: PendingKeyRotation) =
        synchronized(STATE_LOCK) {
            val owner = draft.keys.owner
            val previous = requireNotNull(current(owner))
            require(previous.epoch == draft.previousEpoch && previous.signing.fingerprint == draft.previousSigning)
            require(
                pending(owner) == null &&
                    approvalPin(owner) == null &&
                    pendingRecovery(owner) == null &&
                    rotations.read(owner) == null,
            )
            val identity = requireNotNull(identity(owner))
            require(draft.actor == VerifiedDeviceKey.from(identity))
            verifyRotation(previous, draft.keys)
            // Every device granted by the new root must already be verified on the previous roster
            // or be the acting device.
            val verified = (roster.verified(previous) + draft.actor).toSet()
            require(draft.keys.grantedDevices.all(verified::contains)) { "encryption_device_comparison_required" }
            // The target device's trust is revoked on the current root before the draft is stored,
            // so it loses trust even if the rotation is never activated.
            draft.target?.let { roster.revoke(previous, it) }
            rotations.stage(draft)
        }

    /**
     * Swaps the staged draft for a new draft with the same target and actor but a different root.
     * The new root is checked against the current root in the same way as in stageRotation.
     */
    fun replaceRotation(previous: PendingKeyRotation, next: PendingKeyRotation) =
        synchronized(STATE_LOCK) {
            val existing = requireNotNull(pendingRotation(previous.keys.owner))
            val previousEpoch = requireNotNull(current(previous.keys.owner))
            require(existing.keys.signing.fingerprint == previous.keys.signing.fingerprint)
            require(previous.target == next.target && previous.actor == next.actor)
            // The replacement must carry a new signing key; replacing a draft with the same root
            // is refused.
            require(next.keys.signing.fingerprint != previous.keys.signing.fingerprint)
            require(previousEpoch.epoch == next.previousEpoch && previousEpoch.signing.fingerprint == next.previousSigning)
            verifyRotation(previousEpoch, next.keys)
            val verified = (roster.verified(previousEpoch) + next.actor).toSet()
            require(next.keys.grantedDevices.all(verified::contains))
            // Devices dropped from the replacement grant lose trust on the current root.
            previous.keys.grantedDevices
                .filterNot(next.keys.grantedDevices::contains)
                .forEach { roster.revoke(previousEpoch, it) }
            // The superseded draft's root record is saved so it stays resolvable by fingerprint.
            saveVerifiedEpoch(previous.keys)
            rotations.replace(previous, next)
        }

    /**
     * Verification is recorded only against the current root, and is refused for the device that a
     * staged rotation is removing.
     */
    fun verifyDevice(keys: AccountEpochKeys, device: VerifiedDeviceKey): Unit =
        synchronized(STATE_LOCK) {
            require(current(keys.owner)?.signing?.fingerprint == keys.signing.fingerprint)
            require(rotations.read(keys.owner)?.target?.id != device.id) { "encryption_stale_approval" }
            roster.verify(keys, device)
        }

    /**
     * Revokes trust only on the current root, which is matched by signing fingerprint.
     */
    fun revokeDeviceTrust(keys: AccountEpochKeys, device: VerifiedDeviceKey): Unit =
        synchronized(STATE_LOCK) {
            require(current(keys.owner)?.signing?.fingerprint == keys.signing.fingerprint)
            roster.revoke(keys, device)
        }

    /** The devices the roster of [keys] holds as verified. */
    fun verifiedDevices(keys: AccountEpochKeys): List<VerifiedDeviceKey> =
        synchronized(STATE_LOCK) { roster.verified(keys) }

    /**
     * Resolves the current pointer to its root record and throws if the record is missing.
     */
    fun current(owner: String): AccountEpochKeys? = readPointer(owner, CURRENT_ENTRY)

    /**
     * Resolves the staged bootstrap pointer written by stageBootstrap.
     */
    fun pending(owner: String): AccountEpochKeys? = readPointer(owner, PENDING_ENTRY)

    /**
     * Throws unless both the pending pointer and its payload are present.
     */
    fun pendingBootstrapPayload(owner: String): Map<String, Any?> {
        requireNotNull(pending(owner))
        val text = requireNotNull(store.read(owner, PENDING_BOOTSTRAP_ENTRY))
        return JSONObjectUtils.parse(text, -1)
    }

    /**
     * Commits a staged rotation whose root matches the caller's draft.
     */
    fun activateRotated(draft: PendingKeyRotation) =
        synchronized(STATE_LOCK) {
            val pending = requireNotNull(pendingRotation(draft.keys.owner))
            require(pending.keys.signing.fingerprint == draft.keys.signing.fingerprint)
            val currentEpoch = requireNotNull(current(draft.keys.owner))
            // Either the current root is still the draft's predecessor, or the draft's root is already current.
            require(
                (currentEpoch.epoch == draft.previousEpoch && currentEpoch.signing.fingerprint == draft.previousSigning) ||
                    DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(currentEpoch), PublicAccountEpoch.from(draft.keys)),
            )
            // The commit comes before the draft is cleared, so if clearing fails, a retry passes
            // through the sameEpoch branch above.
            commitRoot(draft.keys, preserveCurrentVerification = true)
            rotations.clear(draft)
        }

    /**
     * Looks up a root record by signing fingerprint alone. The epoch number is not part of the
     * entry name, so it is passed in for the restore.
     */
    fun epoch(owner: String, epoch: Long, signingFingerprint: String): AccountEpochKeys? {
        val text = store.read(owner, rootEntry(signingFingerprint)) ?: return null
        return PARSED_EPOCHS.read(
            owner,
            epoch,
            signingFingerprint,
            text,
        ) {
            val keys = AccountEpochKeys.restore(owner, epoch, text)
            // Rejects a record whose stored signing fingerprint differs from the one used to find
            // it.
            require(keys.signing.fingerprint == signingFingerprint)
            keys
        }
    }

    /**
     * Returns null when no identity is stored, and throws when the stored JSON has any field other
     * than id, enc and sig.
     */
    fun identity(owner: String): LocalDeviceIdentity? =
        store.read(owner, DEVICE_ENTRY)?.let { json ->
            PARSED_IDENTITIES.read(owner, json) {
                val fields = JSONObjectUtils.parse(json, -1)
                require(fields.keys == setOf("id", "enc", "sig"))
                LocalDeviceIdentity(
                    id = fields["id"] as String,
                    encryption = SecureKeyMaterial.privateKey(fields["enc"] as String, false),
                    signing = SecureKeyMaterial.privateKey(fields["sig"] as String, true),
                )
            }
        }

    /**
     * Prefers a recorded binding. If there is none, it uses the current root, but only when that
     * root's epoch matches; with current epoch 4 and no binding for 4, the result is the current
     * signing fingerprint.
     */
    fun canonicalEpochFingerprint(owner: String, epoch: Long): String? =
        synchronized(STATE_LOCK) {
            bindings.fingerprint(owner, epoch)
                ?: current(owner)?.takeIf { it.epoch == epoch }?.signing?.fingerprint
        }

    private fun readPointer(owner: String, entry: String): AccountEpochKeys? {
        val text = store.read(owner, entry) ?: return null
        val json = JSONObjectUtils.parse(text, -1)
        require(json.keys == setOf("epoch", "signing"))
        // Converting through toString lets both Int and Long epoch values parse.
        val epoch = json["epoch"].toString().toLong()
        // Epochs start at 1, so zero or negative values mean the pointer is corrupt.
        require(epoch > 0)
        return requireNotNull(this.epoch(owner, epoch, json["signing"] as String)) { "encryption_local_key_unavailable" }
    }

    /**
     * The root may not go back an epoch. At the same epoch it must be the same root, which makes
     * re-committing the current root harmless.
     */
    private fun commitRoot(keys: AccountEpochKeys, preserveCurrentVerification: Boolean) {
        val previous = current(keys.owner)
        if (previous != null) {
            require(keys.epoch >= previous.epoch)
            if (keys.epoch == previous.epoch) {
                require(DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(keys), PublicAccountEpoch.from(previous)))
            }
            // Binding the outgoing root keeps its epoch's fingerprint available to
            // canonicalEpochFingerprint after the pointer moves.
            bindings.record(previous)
        }
        saveVerifiedEpoch(keys)
        bindings.record(keys)
        // The roster is installed before the pointer is written, so the new current root never
        // lacks a roster.
        roster.install(keys, identity(keys.owner), preserveCurrentVerification)
        store.write(keys.owner, CURRENT_ENTRY, pointer(keys))
        // Committing a root clears any staged bootstrap pointer and payload.
        store.delete(keys.owner, PENDING_ENTRY)
        store.delete(keys.owner, PENDING_BOOTSTRAP_ENTRY)
    }

    /**
     * A rotation must advance exactly one epoch, for example 7 to 8. It must keep the owner, the
     * history anchor and both recovery keys, and its certificate is checked against the previous
     * signing key.
     */
    private fun verifyRotation(previous: AccountEpochKeys, next: AccountEpochKeys) {
        require(
            next.owner == previous.owner &&
                next.epoch == previous.epoch + 1 &&
                next.historyAnchor.matches(previous.historyAnchor) &&
                next.recoveryEncryption.fingerprint == previous.recoveryEncryption.fingerprint &&
                next.recoverySigning.fingerprint == previous.recoverySigning.fingerprint,
        )
        RootEpochCertificate().verify(
            next.certificate,
            next.owner,
            next.epoch,
            next.encryption,
            next.signing,
            next.recoveryEncryption,
            next.recoverySigning,
            previous.signing.fingerprint,
            previous.signing,
        )
    }

    /**
     * Root records are written once. Saving a root that already exists checks that every stored
     * field agrees instead of overwriting it.
     */
    fun saveVerifiedEpoch(keys: AccountEpochKeys) =
        synchronized(STATE_LOCK) {
            val entry = rootEntry(keys.signing.fingerprint)
            val existing = epoch(
                owner = keys.owner,
                epoch = keys.epoch,
                signingFingerprint = keys.signing.fingerprint,
            )
            if (existing == null) {
                store.write(keys.owner, entry, keys.serialize())
            } else {
                require(
                    existing.encryption.fingerprint == keys.encryption.fingerprint &&
                        existing.certificate == keys.certificate &&
                        existing.recoveryEncryption.fingerprint == keys.recoveryEncryption.fingerprint &&
                        existing.recoverySigning.fingerprint == keys.recoverySigning.fingerprint &&
                        existing.historyAnchor.matches(keys.historyAnchor),
                )
            }
        }

    // Store entry name: "root-" plus the hex SHA-256 of the signing fingerprint.
    private fun rootEntry(signingFingerprint: String): String {
        // The fingerprint must be exactly 43 characters of letters, digits, underscore or hyphen.
        require(signingFingerprint.matches(Regex("[A-Za-z0-9_-]{43}")))
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(signingFingerprint.toByteArray(Charsets.US_ASCII))
            .joinToString("") { "%02x".format(it) }
        return "root-$digest"
    }

    /**
     * The pointer holds only the epoch and the signing fingerprint, which is the exact field set
     * readPointer accepts.
     */
    private fun pointer(keys: AccountEpochKeys): String =
        JSONObjectUtils.toJSONString(mapOf("epoch" to keys.epoch, "signing" to keys.signing.fingerprint))

    /**
     * Companion members are shared by all instances, so the locks and caches apply across every
     * repository in the process.
     */
    companion object {
        private val PARSED_IDENTITIES = ValidatedIdentityCache()
        private val PARSED_EPOCHS = ValidatedEpochCache()
        private val IDENTITY_LOCK = Any()
        private val STATE_LOCK = Any()

        // Drops the parsed epochs and identities; later reads parse the stored text again.
        fun clearMemory() {
            PARSED_EPOCHS.clear()
            PARSED_IDENTITIES.clear()
        }

        // Entry names inside each owner's space in the store.
        private const val DEVICE_ENTRY = "device"
        private const val CURRENT_ENTRY = "current-epoch"
        private const val PENDING_ENTRY = "pending-epoch"
        private const val PENDING_BOOTSTRAP_ENTRY = "pending-bootstrap"
        private const val PENDING_RECOVERY_ENTRY = "pending-recovery"
        private const val APPROVAL_ENTRY = "pending-device-approval"
    }
}
