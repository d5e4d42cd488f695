/*
 * Runs a one-time account encryption setup. prepare checks the server session state and policy,
 * creates a local device identity and builds key material, which it keeps in memory as a draft.
 * stageForBackup or submitPrepared moves that draft into the key repository as pending keys.
 * submitPending, reached from submitPrepared or resume, registers and bootstraps the account when
 * the server epoch is zero, checks the published directory against the local keys, binds the
 * device and activates the keys. One mutex serializes every public entry point, so the draft is
 * only read and replaced under the lock. Unexpected server responses fail through require as
 * IllegalArgumentException.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionPolicy
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.EncryptionSetupFactory
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.model.DeviceLabel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * prepareKeys can be injected, and by default builds a new EncryptionSetupFactory on each call.
 */
class EncryptionSetupWorkflow(
    private val remote: AccountEncryptionRemote,
    private val keys: EncryptionKeyRepository,
    private val prepareKeys: (owner: String, identity: LocalDeviceIdentity) -> EncryptionSetupFactory.Prepared =
        { owner, identity -> EncryptionSetupFactory().prepare(owner, identity) }
) : EnrollmentSession {

    // Mutex is not reentrant, so submitPending runs under the caller's lock and must never take it
    // itself.
    private val lock = Mutex()
    // Holds the result of the latest prepare that has not yet been staged or submitted. Later
    // calls compare against it with ===, so an equal but different object is rejected as stale.
    private var draft: EncryptionSetupFactory.Prepared? = null

    // A device counts as bound once the server lists it as trusted and allowed to decrypt.
    private fun bound(state: Map<String, Any?>, device: String): Boolean {
        val binding = state["binding"] as? Map<*, *> ?: return false
        // All three must hold. A binding that is "trusted" but has decrypt false still counts as
        // unbound, which makes submitPending send a bind.
        return binding["id"] == device &&
            binding["status"] == "trusted" &&
            binding["decrypt"] == true
    }

    // Reads a non-negative integral counter from a server response.
    private fun counter(values: Map<String, Any?>, name: String): Long {
        val value = values[name]
        // A missing value, a Double such as 3.0, or a String fails here, because only Int or Long
        // is accepted.
        require(value is Int || value is Long)
        val number = (value as Number).toLong()
        require(number >= 0L)
        return number
    }

    private suspend fun submitPending(
        name: String,
        build: Int
    ): AccountEpochKeys {
        require(DeviceLabel.valid(name))
        require(build >= 0)

        // This local keys shadows the repository property, which is why the repository is reached
        // through this.keys below.
        val keys =
            runInterruptible(Dispatchers.IO) {
                // Pending keys must already be staged by stageBootstrap, otherwise this throws
                // before any network call.
                requireNotNull(this.keys.pending(remote.owner))
            }

        val identity =
            runInterruptible(Dispatchers.IO) {
                requireNotNull(this.keys.identity(remote.owner))
            }

        var state =
            remote.read("session-state")
                as Map<String, Any?>

        // Epoch 0 means the account has no encryption yet. Register and bootstrap each send the
        // revision from the previous response, so bootstrap carries the revision that register
        // returned. On a resume after an earlier bootstrap the epoch is nonzero, and both writes
        // are skipped.
        if (counter(state, "epoch") == 0L) {

            state =
                remote.write(
                    operation = "register",
                    device = identity.id,
                    revision = counter(state, "revision"),
                    data = identity.registration(
                        label = name,
                        app = "android",
                        build = build
                    ),
                    signer = identity.signing
                )

            state =
                remote.write(
                    operation = "bootstrap",
                    device = identity.id,
                    revision = counter(state, "revision"),
                    data =
                        runInterruptible(Dispatchers.IO) {
                            this.keys.pendingBootstrapPayload(remote.owner)
                        },
                    signer = identity.signing
                )
        }

        // The server epoch may be equal to or ahead of the pending epoch. With pending epoch 2, a
        // server epoch of 1 fails.
        require(counter(state, "epoch") >= keys.epoch)

        val directory =
            remote.read(
                operation = "directory",
                attributes = mapOf(
                    "account" to remote.owner,
                    "epoch" to keys.epoch.toString()
                )
            ) as Map<String, Any?>

        // The directory entry must be ready, belong to this account and match the pending epoch
        // exactly.
        require(
            directory["ready"] == true &&
                directory["account"] == remote.owner &&
                counter(directory, "epoch") == keys.epoch
        )
        // The published public keys are compared with the pending keys by fingerprint, and the
        // certificate by equality. Any mismatch stops the flow before binding, with
        // encryption_identity_changed.
        require(
            SecureKeyMaterial.publicKey(
                directory["enc_public"] as String,
                false
            ).fingerprint == keys.encryption.fingerprint
        ) { "encryption_identity_changed" }
        require(
            SecureKeyMaterial.publicKey(
                directory["sig_public"] as String,
                true
            ).fingerprint == keys.signing.fingerprint &&
                directory["certificate"] == keys.certificate
        ) { "encryption_identity_changed" }

        // Bind is sent only when the latest state does not already show this device as bound,
        // using that state's revision.
        if (!bound(state, identity.id)) {
            state =
                remote.write(
                    operation = "bind",
                    device = identity.id,
                    revision = counter(state, "revision"),
                    data = emptyMap(),
                    signer = identity.signing
                )
        }

        // If even the bind response does not show the device as trusted and able to decrypt, the
        // pending keys are never activated.
        require(bound(state, identity.id)) { "encryption_device_not_approved" }

        // Activation comes last, so local keys switch over only after every server check has
        // passed.
        runInterruptible(Dispatchers.IO) {
            this.keys.activate(keys)
        }

        return keys
    }

    override suspend fun discardUnsubmittedDraft() { lock.withLock { draft = null } }

    override suspend fun prepare(
        build: Int
    ): EncryptionSetupFactory.Prepared =
        lock.withLock {
            require(build >= 0)

            val state =
                remote.read("session-state")
                    as Map<String, Any?>

            // Any nonzero epoch means setup already ran for this account, so no new draft is
            // built.
            if (counter(state, "epoch") != 0L) {
                throw IllegalArgumentException("encryption_already_configured")
            }

            val policy =
                EncryptionPolicy
                    .parse(
                        state["policy"]
                            as Map<String, Any?>
                    )

            // Setup is refused if the policy is hidden, its mode is "off", or the build is too
            // old. For example, build 119 with minBuild 120 is refused.
            if (
                !policy.visible ||
                policy.mode == "off" ||
                build < policy.minBuild
            ) {
                throw IllegalArgumentException(
                    "encryption_setup_unavailable"
                )
            }

            // Policy is checked before the cached draft is returned, so a repeated prepare reuses
            // the same object without creating another identity, unless the policy has since
            // changed.
            draft?.let { return@withLock it }

            // Refuse to start over while key material from an earlier setup is still stored.
            runInterruptible(Dispatchers.IO) {
                require(
                    keys.current(remote.owner) == null &&
                        keys.pending(remote.owner) == null &&
                        keys.approvalPin(remote.owner) == null &&
                        keys.pendingRecovery(remote.owner) == null
                ) {
                    "encryption_setup_needs_reconciliation"
                }
            }

            // Creating the identity is repository I/O. Key preparation is CPU work, so it runs on
            // Default.
            val identity =
                runInterruptible(Dispatchers.IO) {
                    keys.createIdentity(remote.owner)
                }

            val prepared =
                runInterruptible(Dispatchers.Default) {
                    prepareKeys(
                        remote.owner,
                        identity
                    )
                }

            draft =
                prepared

            prepared
        }

    // Retries submission from the pending keys already in the repository, so it works without an
    // in-memory draft.
    override suspend fun resume(
        name: String,
        build: Int
    ): AccountEpochKeys =
        lock.withLock {

            submitPending(
                name = name,
                build = build
            )
        }

    override suspend fun stageForBackup(
        prepared: EncryptionSetupFactory.Prepared
    ) {
        lock.withLock {
            require(
                prepared.keys.owner ==
                    remote.owner
            )

            runInterruptible(Dispatchers.IO) {
                val known =
                    keys.pending(
                        remote.owner
                    )

                // With no pending keys, only the current draft object may be staged. If keys are
                // already pending, a matching signing fingerprint is accepted without writing
                // again.
                if (known == null) {
                    require(
                        draft === prepared
                    ) {
                        "encryption_stale_setup"
                    }

                    keys.stageBootstrap(
                        prepared
                    )
                } else {
                    require(
                        known.signing
                            .fingerprint ==
                            prepared.keys
                                .signing
                                .fingerprint
                    ) {
                        "encryption_stale_setup"
                    }
                }
            }

            // The draft is cleared in both branches, so a later prepare cannot hand back an object
            // that is already staged.
            draft = null
        }
    }

    override suspend fun submitPrepared(
        prepared: EncryptionSetupFactory.Prepared,
        name: String,
        build: Int
    ): AccountEpochKeys =
        lock.withLock {

            require(
                DeviceLabel.valid(name) &&
                    build >= 0
            )

            // Only the exact draft from the latest prepare, for this owner, may be submitted.
            require(
                draft === prepared &&
                    prepared.keys
                        .owner ==
                    remote.owner
            ) {
                "encryption_stale_setup"
            }

            runInterruptible(Dispatchers.IO) {
                keys.stageBootstrap(
                    prepared
                )
            }

            // The draft is cleared before the network steps. If submitPending then fails, the
            // staged pending keys remain for resume to retry.
            draft = null

            submitPending(
                name = name,
                build = build
            )
        }
}
