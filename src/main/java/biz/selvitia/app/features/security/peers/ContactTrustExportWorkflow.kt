/*
 * Exports one peer's pinned trust snapshot to another device of the same account in two phases
 * that survive a restart. prepare checks the target device and captures the snapshot in a review.
 * send seals that snapshot, stores the envelope and a JSON manifest locally, and then resumeLocked
 * uploads them and deletes both records. While the manifest exists, prepare and send refuse to
 * run, so the transfer can only be finished with resume or dropped with discardLocalAttempt.
 */
package biz.selvitia.app.features.security.peers

import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.account.HistoricalKeyChecks
import biz.selvitia.app.features.security.crypto.DeviceApprovalPin
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.nimbusds.jose.util.Base64URL
import com.nimbusds.jose.util.JSONObjectUtils
import java.security.MessageDigest
import java.util.UUID
import kotlin.text.Charsets

class ContactTrustExportWorkflow(
    private val remote: AccountEncryptionRemote,
    private val keys: EncryptionKeyRepository,
    private val secrets: EncryptionSecretStore,
    private val pins: PeerTrustStore,
) {
    /**
     * Holds the one review handed out by prepare. Each locked operation clears it first, so a
     * review can be sent at most once.
     */
    private var review: ContactExportReview? = null

    /**
     * Drops the review and both local records so prepare can start again; the remote is not
     * contacted.
     */
    suspend fun discardLocalAttempt(): Unit = LOCK.withLock {
        review = null
        runInterruptible(Dispatchers.IO) {
            secrets.delete(remote.owner, MANIFEST)
            secrets.delete(remote.owner, ENVELOPE)
        }
    }

    /**
     * Takes no lock because prepare and send call it while holding LOCK, and a kotlinx Mutex is
     * not reentrant.
     */
    suspend fun pending(): Boolean {
        return runInterruptible(Dispatchers.IO) { secrets.read(remote.owner, MANIFEST) != null }
    }

    suspend fun prepare(
        target: String,
        peer: String,
    ): ContactExportReview = LOCK.withLock {
        review = null
        // Fails with encryption_contact_pending while an earlier send is unfinished.
        require(!pending()) { "encryption_contact_pending" }
        val (identity, localKeys) = runInterruptible(Dispatchers.IO) { HistoricalKeyChecks.local(remote.owner, keys) }
        val inventory = HistoricalKeyChecks.state(remote.read("state"), identity, localKeys, true)
        // The target must be another device. single throws if the state lists it zero times or
        // more than once.
        require(target != identity.id)
        val device = inventory.devices.single { it.id == target }
        ContactTransferChecks.target(remote, keys, localKeys, device)
        HistoricalKeyChecks.directory(remote, localKeys)
        val snapshot = runInterruptible(Dispatchers.IO) { pins.exportSnapshot(remote.owner, peer) }
        ContactExportReview(
            peer,
            target,
            snapshot,
            PublicAccountEpoch.from(localKeys),
        ).also { review = it }
    }

    /**
     * Passing expectedTarget rejects a stored manifest that is aimed at a different device,
     * failing with encryption_contact_target_changed.
     */
    suspend fun resume(expectedTarget: String? = null): String = LOCK.withLock {
        review = null
        resumeLocked(expectedTarget)
    }

    private suspend fun resumeLocked(expectedTarget: String? = null): String {
        val parsed = runInterruptible(Dispatchers.IO) {
            JSONObjectUtils.parse(requireNotNull(secrets.read(remote.owner, MANIFEST)), -1)
        }
        // The manifest must hold exactly these keys with version 1, so any extra or missing key
        // makes it unusable.
        val sent = parsed.keys == setOf("v", "id", "target", "source", "epoch", "root", "peer", "pin", "digest") &&
            parsed["v"].toString() == "1"
        require(sent)
        val id = parsed["id"] as String
        val target = parsed["target"] as String
        require(expectedTarget == null || expectedTarget == target) { "encryption_contact_target_changed" }
        // The round trip through UUID accepts only canonical lowercase text; for example, an
        // uppercase id parses but fails the equality.
        require(id == UUID.fromString(id).toString() && target == UUID.fromString(target).toString())
        val sealed = runInterruptible(Dispatchers.IO) { requireNotNull(secrets.read(remote.owner, ENVELOPE)) }
        require(sealed.length <= 65536)
        val built = sealed.digest()
        require(built == parsed["digest"])
        val (identity, localKeys) = runInterruptible(Dispatchers.IO) { HistoricalKeyChecks.local(remote.owner, keys) }
        // The identity, epoch and signing fingerprint must still be the ones that sealed the
        // envelope, so a key change since send makes resume fail.
        require(
            identity.id == parsed["source"] &&
                localKeys.epoch.toString() == parsed["epoch"].toString() &&
                localKeys.signing.fingerprint == parsed["root"],
        )
        val inventory = HistoricalKeyChecks.state(remote.read("state"), identity, localKeys, true)
        val device = inventory.devices.single { it.id == target }
        ContactTransferChecks.target(remote, keys, localKeys, device)
        HistoricalKeyChecks.directory(remote, localKeys)
        val status =
            remote.read("contact-status", mapOf("target" to target, "id" to id))
        // The envelope is uploaded only when the server does not hold it yet.
        if (status["present"] == true) {
            // The server already holds this id, for example because an upload succeeded but the
            // local deletes did not. Only the digest is compared, and nothing is sent again.
            require(status["digest"] == parsed["digest"])
        } else {
            // Any status other than an explicit false, such as a missing field, stops the upload.
            require(status["present"] == false)
            runInterruptible(Dispatchers.IO) {
                val peer = parsed["peer"] as String
                // The current pins must hash to the digest recorded at send, so pins edited since
                // then block the upload.
                require(pins.exportSnapshot(remote.owner, peer).digest() == parsed["pin"])
            }
            remote.write(
                "contact-put",
                identity.id,
                inventory.revision,
                mapOf(
                    "target" to target,
                    "id" to id,
                    "epoch" to localKeys.epoch,
                    "sealed" to sealed,
                ),
                identity.signing,
            )
        }
        // Local records are removed only after the server holds the envelope, so an earlier
        // failure keeps pending true for a later resume.
        runInterruptible(Dispatchers.IO) {
            secrets.delete(remote.owner, MANIFEST)
            secrets.delete(remote.owner, ENVELOPE)
        }
        return parsed["peer"] as String
    }

    /**
     * Requires the very instance that prepare returned, compared by reference.
     */
    suspend fun send(expected: ContactExportReview): String = LOCK.withLock {
        require(review === expected)
        review = null
        require(!pending())
        val (identity, localKeys) = runInterruptible(Dispatchers.IO) { HistoricalKeyChecks.local(remote.owner, keys) }
        // The account epoch must still match the one captured at prepare.
        require(DeviceApprovalPin.sameEpoch(PublicAccountEpoch.from(localKeys), expected.root))
        val inventory = HistoricalKeyChecks.state(remote.read("state"), identity, localKeys, true)
        val device = inventory.devices.single { it.id == expected.target }
        val target = ContactTransferChecks.target(remote, keys, localKeys, device)
        HistoricalKeyChecks.directory(remote, localKeys)
        runInterruptible(Dispatchers.IO) {
            require(pins.exportSnapshot(remote.owner, expected.peer) == expected.snapshot)
        }
        val id = UUID.randomUUID().toString()
        // Sealing is CPU work, so it runs on Default rather than IO.
        val sealed = runInterruptible(Dispatchers.Default) {
            ContactTransferCipher.seal(
                remote.owner,
                localKeys,
                identity,
                expected.target,
                target,
                id,
                expected.snapshot,
            )
        }
        val digest = sealed.digest()
        val json = JSONObjectUtils.toJSONString(
            mapOf(
                "v" to 1,
                "id" to id,
                "target" to expected.target,
                "source" to identity.id,
                "epoch" to localKeys.epoch,
                "root" to localKeys.signing.fingerprint,
                "peer" to expected.peer,
                "pin" to expected.snapshot.digest(),
                "digest" to digest,
            ),
        )
        // The envelope is written before the manifest. pending only reads the manifest, so a stop
        // between the two writes leaves no pending transfer.
        runInterruptible(Dispatchers.IO) {
            secrets.write(remote.owner, ENVELOPE, sealed)
            secrets.write(remote.owner, MANIFEST, json)
        }
        // Called directly because LOCK is already held; calling resume here would suspend forever
        // on the same Mutex.
        resumeLocked()
    }

    companion object {
        private const val ENVELOPE = "contact-transfer-envelope-v1"

        private const val MANIFEST = "contact-transfer-manifest-v1"

        // Shared by all instances so that only one transfer step runs at a time.
        private val LOCK = Mutex()

        /**
         * SHA-256 over the UTF-8 text, Base64url-encoded. It is used both for the envelope digest
         * and for the pin snapshot digest.
         */
        private fun String.digest(): String {
            return Base64URL
                .encode(
                    MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8)),
                ).toString()
        }
    }
}
