/*
 * Pins, per owner and epoch, the signing-key fingerprint first seen for that epoch together with
 * the history anchor's origin fingerprint, stored as a JSON record through EncryptionSecretStore.
 * record writes only on first sighting. Later calls for the same epoch just check that root and
 * origin are unchanged, and a mismatch throws. fingerprint returns the pinned root, or null when
 * nothing is stored.
 */
package biz.selvitia.app.features.security.crypto

import com.nimbusds.jose.util.JSONObjectUtils

/** Persisted first sighting of each epoch root; rollback/alternates are rejected. */
class EpochBindingStore(private val store: EncryptionSecretStore) {
    fun fingerprint(owner: String, epoch: Long): String? =
        read(owner, epoch)?.get("root") as? String

    fun record(keys: AccountEpochKeys) {
        val wanted = mapOf(
            "version" to 1,
            "owner" to keys.owner,
            "epoch" to keys.epoch,
            "root" to keys.signing.fingerprint,
            "origin" to keys.historyAnchor.publicEpoch.signing.fingerprint,
        )
        val previous = read(keys.owner, keys.epoch)
        // An existing record is never overwritten; a different root or origin for the same epoch
        // throws IllegalArgumentException.
        if (previous != null) {
            require(previous["root"] == wanted["root"] && previous["origin"] == wanted["origin"]) {
                "encryption_epoch_binding_changed"
            }
            return
        }
        store.write(keys.owner, entry(keys.epoch), JSONObjectUtils.toJSONString(wanted))
    }

    private fun read(owner: String, epoch: Long): Map<String, Any?>? {
        val raw = store.read(owner, entry(epoch)) ?: return null
        // Stored records are checked strictly: a size limit, the exact key set, matching owner and
        // epoch, and fingerprint strings of a fixed length and alphabet; anything else throws
        // rather than reading as absent.
        require(raw.length <= 16_384)
        val value = JSONObjectUtils.parse(raw, -1)
        require(
            value.keys == setOf("version", "owner", "epoch", "root", "origin") &&
                value["version"].toString() == "1" &&
                value["owner"] == owner &&
                value["epoch"].let { (it is Int || it is Long) && (it as Number).toLong() == epoch } &&
                listOf(value["root"], value["origin"]).all { it is String && it.matches(Regex("[A-Za-z0-9_-]{43}")) },
        )
        return value
    }

    private fun entry(epoch: Long): String {
        // Epochs start at 1; zero or negative throws before the store is touched.
        require(epoch > 0)
        return "canonical-epoch-$epoch"
    }
}
