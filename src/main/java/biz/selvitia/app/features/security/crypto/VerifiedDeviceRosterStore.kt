/*
 * Stores, per account owner, a JSON roster of device keys, each marked verified, unverified or
 * revoked, and binds that roster to an origin fingerprint, an epoch and a root signing
 * fingerprint. read parses the stored entry and checks it strictly, and write checks the data
 * before saving it; both limit the entry to 48 KiB and 128 records. install rebuilds the roster
 * from an epoch's granted devices and the local device. verify and revoke each replace a single
 * record, and verified lists the verified keys. Those last three call checkRoot, so once the epoch
 * or signing key changes, install must run before them or they throw.
 */
package biz.selvitia.app.features.security.crypto

import com.nimbusds.jose.util.JSONObjectUtils

class VerifiedDeviceRosterStore(private val store: EncryptionSecretStore) {
    companion object {
        private const val ENTRY = "verified-device-roster"
    }

    data class Record(val key: VerifiedDeviceKey, val status: String)
    class State(val origin: String, val epoch: Long, val root: String, val records: List<Record>)

    /**
     * Throws unless origin, epoch and root all equal the supplied keys; the message marks a roster
     * that install has to rebuild.
     */
    private fun checkRoot(state: State, keys: AccountEpochKeys) {
        if (state.origin != keys.historyAnchor.publicEpoch.signing.fingerprint ||
            state.epoch != keys.epoch ||
            state.root != keys.signing.fingerprint
        ) {
            throw IllegalArgumentException("encryption_roster_needs_reconciliation")
        }
    }

    /**
     * Returns null when nothing is stored; any other failed check throws, through require or
     * through a failed cast.
     */
    private fun read(owner: String): State? {
        val value = store.read(owner, ENTRY) ?: return null
        // The limit counts UTF-8 bytes, not characters: 48 * 1024 = 49152 bytes.
        require(value.toByteArray(Charsets.UTF_8).size <= 48 * 1024)
        val decoded = JSONObjectUtils.parse(value, -1)
        require(
            decoded.keys == setOf("version", "owner", "origin", "epoch", "root", "records") &&
                decoded["version"].toString() == "1" &&
                decoded["owner"] == owner
        )
        val rawRecords = decoded["records"] as List<*>
        require(rawRecords.size <= 128)
        val records = rawRecords.map {
            val entry = it as Map<*, *>
            require(entry.keys == setOf("key", "status"))
            val status = entry["status"] as String
            require(status in setOf("verified", "unverified", "revoked"))
            Record(VerifiedDeviceKey.parse(entry["key"] as Map<String, Any?>), status)
        }
        VerifiedDeviceKey.validate(records.map { it.key }, 128)
        val epoch = decoded["epoch"]
        // The parser may return Int or Long for whole numbers, and both are accepted; fractions
        // and strings are rejected.
        require(epoch is Int || epoch is Long)
        val state = State(
            origin = decoded["origin"] as String,
            epoch = (epoch as Number).toLong(),
            root = decoded["root"] as String,
            records = records
        )
        require(state.epoch > 0)
        // Both fingerprints must be exactly 43 characters from the URL-safe base64 alphabet.
        require(listOf(state.origin, state.root).all { it.matches(Regex("[A-Za-z0-9_-]{43}")) })
        return state
    }

    /**
     * Runs the same key and size checks as read, so whatever is written can be read back.
     */
    private fun write(owner: String, state: State) {
        VerifiedDeviceKey.validate(state.records.map { it.key }, 128)
        val value = JSONObjectUtils.toJSONString(
            mapOf(
                "version" to 1,
                "owner" to owner,
                "origin" to state.origin,
                "epoch" to state.epoch,
                "root" to state.root,
                "records" to state.records.map { mapOf("key" to it.key.payload(), "status" to it.status) }
            )
        )
        require(value.toByteArray(Charsets.UTF_8).size <= 48 * 1024)
        store.write(owner, ENTRY, value)
    }

    fun install(keys: AccountEpochKeys, own: LocalDeviceIdentity?, preserveCurrentVerification: Boolean = true) {
        val current = read(keys.owner)
        // A stored roster from a different origin is rejected rather than replaced.
        require(current == null || current.origin == keys.historyAnchor.publicEpoch.signing.fingerprint)
        val granted = keys.grantedDevices.toMutableList()
        if (own != null) {
            val id = VerifiedDeviceKey.from(own)
            val existing = granted.firstOrNull { it.id == id.id }
            // If the local device's id is already granted, the granted key must match it exactly.
            if (existing != null) {
                require(existing == id)
            } else {
                granted += id
            }
        }
        VerifiedDeviceKey.validate(granted)

        // Existing verifications only carry over for the same epoch and signing key.
        val offlineEpoch = preserveCurrentVerification &&
            current != null &&
            current.epoch == keys.epoch &&
            current.root == keys.signing.fingerprint
        // A linked map keeps first-seen order, so reinserting an id keeps its position and newly
        // granted devices go at the end.
        val records = linkedMapOf<String, Record>()
        (current?.records ?: emptyList()).forEach {
            // Example: going from epoch 3 to epoch 4 turns a verified record into unverified,
            // while revoked and unverified records stay as they are.
            val status = if (it.status == "verified" && !offlineEpoch) "unverified" else it.status
            records[it.key.id] = Record(it.key, status)
        }
        // Granted devices become verified unless revoked earlier; the own device is always verified.
        for (key in granted) {
            val existing = records[key.id]
            require(existing == null || existing.key == key)
            // The local device ignores an earlier revoked status, while other granted devices stay
            // revoked.
            records[key.id] = Record(
                key,
                if (existing?.status == "revoked" && key.id != own?.id) "revoked" else "verified"
            )
        }
        // The new roster is always bound to the supplied keys, whatever the old binding was.
        write(keys.owner, State(keys.historyAnchor.publicEpoch.signing.fingerprint, keys.epoch, keys.signing.fingerprint, records.values.toList()))
    }

    /**
     * With no stored roster, this starts from an empty one bound to the keys. The record is
     * removed and then appended, so it moves to the end of the list.
     */
    fun verify(keys: AccountEpochKeys, key: VerifiedDeviceKey) {
        val state = read(keys.owner) ?: State(keys.historyAnchor.publicEpoch.signing.fingerprint, keys.epoch, keys.signing.fingerprint, emptyList())
        checkRoot(state, keys)
        val existing = state.records.firstOrNull { it.key.id == key.id }?.key
        // An id that is already stored can't be rebound to a different key.
        require(existing == null || existing == key)
        write(
            keys.owner,
            State(
                state.origin,
                state.epoch,
                state.root,
                state.records.filterNot { it.key.id == key.id } + Record(key, "verified")
            )
        )
    }

    /**
     * Works like verify, except the record is marked revoked.
     */
    fun revoke(keys: AccountEpochKeys, key: VerifiedDeviceKey) {
        val state = read(keys.owner) ?: State(keys.historyAnchor.publicEpoch.signing.fingerprint, keys.epoch, keys.signing.fingerprint, emptyList())
        checkRoot(state, keys)
        val existing = state.records.firstOrNull { it.key.id == key.id }?.key
        require(existing == null || existing == key)
        write(
            keys.owner,
            State(
                state.origin,
                state.epoch,
                state.root,
                state.records.filterNot { it.key.id == key.id } + Record(key, "revoked")
            )
        )
    }

    /**
     * Returns an empty list when nothing is stored, but throws if the stored binding doesn't match
     * the keys.
     */
    fun verified(keys: AccountEpochKeys): List<VerifiedDeviceKey> {
        val state = read(keys.owner) ?: return emptyList()
        checkRoot(state, keys)
        return state.records.filter { it.status == "verified" }.map { it.key }
    }
}
