/*
 * Fetches pending contact trust transfers from the account inbox, checks them, decrypts and
 * imports one into the local peer trust store, and acknowledges items on the server. All three
 * public calls run under one mutex, so on one instance they never interleave. Each call first
 * loads the local device and keys on the IO dispatcher and checks the remote account state against
 * them before any other read or write. In receive, the sender's trust is checked again after
 * decryption, and only then are the pins stored and the acknowledgement sent.
 */
package biz.selvitia.app.features.security.peers

import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.account.HistoricalKeyChecks
import biz.selvitia.app.features.security.control.EncryptionNumbers
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.crypto.VerifiedDeviceKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.UUID

/** Lists, imports and acknowledges contact trust snapshots sent by other devices of the account. */
class ContactTrustImportWorkflow(
    private val remote: AccountEncryptionRemote,
    private val keys: EncryptionKeyRepository,
    private val pins: PeerTrustStore,
) {
    /**
     * Serializes list, receive and dismiss so state checks, imports and acknowledgements on this
     * instance never overlap.
     */
    private val lock = Mutex()

    suspend fun list(): List<ContactTransferItem> = lock.withLock {
        val (local, keys) = runInterruptible(Dispatchers.IO) { local() }
        HistoricalKeyChecks.state(remote.read("state"), local, keys, true)
        val response = remote.read("contact-inbox")
        val array = response["items"] as List<*>
        // The inbox may hold at most eight items; a longer list fails the call instead of being
        // cut short.
        require(array.size <= 8)
        // After mapping, any duplicate id fails the whole listing.
        array.map { value ->
            val item = value as Map<*, *>
            require(item.keys == setOf("id", "source", "epoch"))
            val id = item["id"] as String
            val source = item["source"] as String
            // The round trip through UUID accepts only the canonical lowercase hyphenated form, so
            // an uppercase id parses but is rejected; items sourced from this device are rejected
            // too.
            require(
                id == UUID.fromString(id).toString() &&
                    source == UUID.fromString(source).toString() &&
                    source != local.id
            )
            val epoch = EncryptionNumbers.long(item["epoch"])
            // One item from another key epoch fails the whole listing rather than being skipped.
            require(epoch == keys.epoch)
            ContactTransferItem(id, source, epoch)
        }.also { require(it.map(ContactTransferItem::id).distinct().size == it.size) }
    }

    suspend fun receive(item: ContactTransferItem): Boolean = lock.withLock {
        val (local, keysAtReceive) = runInterruptible(Dispatchers.IO) { local() }
        // The item is checked again against freshly loaded keys, since the epoch may have changed
        // after list returned it.
        require(item.epoch == keysAtReceive.epoch && item.source != local.id)
        val inventory = HistoricalKeyChecks.state(remote.read("state"), local, keysAtReceive, true)
        // single throws if the sender is missing from the inventory or listed more than once.
        val target = inventory.devices.single { candidate -> candidate.id == item.source }
        ContactTransferChecks.target(remote, keys, keysAtReceive, target)
        val keyResponse = remote.read("device", mapOf("device" to target.id))
        val key = SecureKeyMaterial.publicKey(keyResponse["sig_public"] as String, true)
        // The fetched signing key must match the fingerprint the inventory lists for the sender
        // before it is used to open the payload.
        require(key.fingerprint == target.signingFingerprint)
        val response = remote.read("contact-get", mapOf("id" to item.id))
        require(
            response["id"] == item.id &&
                response["source"] == item.source &&
                EncryptionNumbers.long(response["epoch"]) == keysAtReceive.epoch
        )
        val verified = VerifiedDeviceKey(
            target.id,
            target.encryptionFingerprint,
            target.signingFingerprint,
        )
        // Opening is CPU work, so it runs on the Default dispatcher; the item id is passed along
        // with the sealed text.
        val authenticated = runInterruptible(Dispatchers.Default) {
            ContactTransferCipher.open(
                keysAtReceive,
                local,
                verified,
                key,
                item.id,
                response["sealed"] as String,
            )
        }
        HistoricalKeyChecks.directory(remote, keysAtReceive)
        // State is read again after opening; the sender must still be trusted, allowed to decrypt
        // and hold the same fingerprints, or nothing is stored.
        val current = HistoricalKeyChecks.state(remote.read("state"), local, keysAtReceive, true)
        val trusted = current.devices.single { candidate -> candidate.id == target.id }
        require(
            trusted.status == "trusted" &&
                trusted.decryptAllowed &&
                trusted.encryptionFingerprint == target.encryptionFingerprint &&
                trusted.signingFingerprint == target.signingFingerprint
        )
        val stored = runInterruptible(Dispatchers.IO) {
            HistoricalKeyChecks.local(remote.owner, keys)
            pins.importAuthenticated(authenticated)
        }
        // The acknowledgement is signed with the local key, carries the revision just read, and is
        // sent only after the import returned.
        remote.write(
            "contact-ack",
            local.id,
            current.revision,
            mapOf("id" to item.id),
            local.signing,
        )
        stored
    }

    /**
     * Acknowledges an item without importing it, using the same write as receive; only the id's
     * form is checked, not its epoch or source.
     */
    suspend fun dismiss(id: String) = lock.withLock {
        require(id == UUID.fromString(id).toString())
        val (local, keys) = runInterruptible(Dispatchers.IO) { local() }
        val current = HistoricalKeyChecks.state(remote.read("state"), local, keys, true)
        remote.write("contact-ack", local.id, current.revision, mapOf("id" to id), local.signing)
    }

    private fun local() = HistoricalKeyChecks.local(remote.owner, keys)
}
