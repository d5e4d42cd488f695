/*
 * Prepares and then uploads grants that let another trusted device decrypt older account epochs,
 * at most five per round. prepare loads the local keys, checks the server state, the target's
 * verification and its published public keys, then stores a review holding the epochs, the account
 * root, the state revision and each epoch's signing fingerprint. share accepts only that stored
 * review object, clears it, re-checks each recorded fact, seals one grant per epoch for the
 * device's encryption key and writes them against the reviewed revision. One Mutex serialises both
 * calls and guards the review and seriesRoot fields.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionDeviceSummary
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.DeviceApprovalPin
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.crypto.VerifiedDeviceKey

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class HistoricalGrantWorkflow(
    private val remote: AccountEncryptionRemote,
    private val keys: EncryptionKeyRepository,
) {
    private val lock = Mutex()
    /**
     * The only review share will accept; both calls clear it first, so a failed prepare leaves
     * nothing to share.
     */
    private var review: HistoricalGrantReview? = null
    /**
     * Root seen by the previous prepare; a paged call (before set) needs it and must see the same
     * epoch, so pages cannot span an account key change.
     */
    private var seriesRoot: PublicAccountEpoch? = null

    suspend fun prepare(target: String, before: Long? = null): HistoricalGrantReview = lock.withLock {
        review = null
        // The destructured keys shadows the repository property, which is why the repository is
        // reached as this.keys below.
        val (local, keys) = runInterruptible(Dispatchers.IO) { HistoricalKeyChecks.local(remote.owner, this.keys) }
        if (before != null) require(seriesRoot != null)
        if (before != null) seriesRoot?.let { require(DeviceApprovalPin.sameEpoch(it, PublicAccountEpoch.from(keys))) }
        seriesRoot = PublicAccountEpoch.from(keys)
        val inventory = HistoricalKeyChecks.state(remote.read("state"), local, keys, true)
        // single throws if the target is absent or listed twice.
        val device = inventory.devices.single { it.id == target }
        require(device.id != local.id && device.status == "trusted" && device.decryptAllowed)
        runInterruptible(Dispatchers.IO) { require(verified(keys, device)) }
        recipient(device)
        HistoricalKeyChecks.directory(remote, keys)
        // Newest epoch to grant from; the review covers up to five epochs below it.
        val newest = before ?: keys.epoch
        // Example: current epoch 9 and no before gives 8 down to 4; before = 4 gives 3, 2, 1.
        // Epoch 1 is rejected because nothing lies below it.
        require(newest in 2L..keys.epoch)
        val epochs = ((newest - 1) downTo maxOf(1L, newest - 5)).toList()
        HistoricalGrantReview(
            device = device,
            epochs = epochs,
            root = PublicAccountEpoch.from(keys),
            revision = inventory.revision,
            fingerprints = runInterruptible(Dispatchers.IO) {
                // Pinned so share can detect a historical key that changed after review.
                epochs.map { HistoricalKeyChecks.historical(this.keys, keys, it).signing.fingerprint }
            },
        ).also { review = it }
    }

    suspend fun share(expected: HistoricalGrantReview): HistoricalGrantProgress = lock.withLock {
        // Identity, not equality: a later prepare or a completed share makes older review objects
        // unusable.
        if (review !== expected) throw IllegalArgumentException("encryption_stale_approval")
        // Cleared before any check, so a failing share cannot be retried with the same review.
        review = null
        val (local, keys) = runInterruptible(Dispatchers.IO) { HistoricalKeyChecks.local(remote.owner, this.keys) }
        require(DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(keys), expected.root))
        val initial = HistoricalKeyChecks.state(remote.read("state"), local, keys, true)
        require(initial.revision == expected.revision)
        val current = initial.devices.single { it.id == expected.device.id }
        require(current == expected.device)
        runInterruptible(Dispatchers.IO) { require(verified(keys, expected.device)) }
        HistoricalKeyChecks.directory(remote, keys)
        val recipient = recipient(expected.device)
        val sealed = expected.epochs.mapIndexed { index, epoch ->
            val historical = runInterruptible(Dispatchers.IO) { HistoricalKeyChecks.historical(this.keys, keys, epoch) }
            // Indexes line up because fingerprints were built from this same epochs list in order.
            require(historical.signing.fingerprint == expected.fingerprints[index])
            val envelope = runInterruptible(Dispatchers.Default) {
                historical.grant(expected.device.id, recipient)
            }
            mapOf("epoch" to epoch, "sealed" to envelope)
        }
        // Re-check the local keys right before uploading the grants.
        runInterruptible(Dispatchers.IO) {
            val (_, latest) = HistoricalKeyChecks.local(remote.owner, this.keys)
            require(
                DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(latest), expected.root) &&
                    verified(latest, expected.device)
            )
        }
        val result = remote.write(
            "grant",
            local.id,
            initial.revision,
            mapOf("target" to expected.device.id, "grants" to sealed),
            local.signing,
        )
        // The response is parsed with the same checks, and the target must still be trusted with
        // the reviewed fingerprints.
        val after = HistoricalKeyChecks.state(result, local, keys, true)
        val target = after.devices.single { it.id == expected.device.id }
        require(
            target.status == "trusted" && target.decryptAllowed &&
                target.encryptionFingerprint == expected.device.encryptionFingerprint &&
                target.signingFingerprint == expected.device.signingFingerprint,
        )
        // Reports the lowest epoch granted and whether epoch 1 was reached, e.g. [8..4] gives 4
        // and false, [3, 2, 1] gives 1 and true.
        HistoricalGrantProgress(
            expected.epochs.last(),
            expected.epochs.last() == 1L,
        )
    }

    // Fetches the device's public keys and checks they match the reviewed device.
    private suspend fun recipient(device: EncryptionDeviceSummary): SecureKeyMaterial {
        val values = remote.read("device", mapOf("device" to device.id))
        val encryption = SecureKeyMaterial.publicKey(values["enc_public"] as String, false)
        val signing = SecureKeyMaterial.publicKey(values["sig_public"] as String, true)
        // Parsing with fingerprints computed from the returned keys fails if the server's keys do
        // not match the reviewed summary.
        require(
            EncryptionDeviceSummary.parse(
                values + mapOf(
                    "enc_fingerprint" to encryption.fingerprint,
                    "sig_fingerprint" to signing.fingerprint,
                ),
            ) == device,
        )
        return encryption
    }

    /**
     * True only when the id and both fingerprints appear together among the devices verified under
     * this root.
     */
    private fun verified(root: AccountEpochKeys, device: EncryptionDeviceSummary): Boolean =
        keys.verifiedDevices(root)
            .contains(VerifiedDeviceKey(device.id, device.encryptionFingerprint, device.signingFingerprint))
}
