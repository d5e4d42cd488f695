/*
 * Persists at most one pending account key rotation per owner in the secret store as a JSON entry,
 * and keeps sealed fragments in separate entries keyed by target. stage writes only when no draft
 * is stored yet. replace, saveFragment and clear first require the stored draft to carry the
 * caller's signing fingerprint. Each fragment records that fingerprint, so fragment ignores
 * entries written for a different draft.
 */
package biz.selvitia.app.features.security.crypto

import com.nimbusds.jose.util.JSONObjectUtils

class KeyRotationDraftStore(private val store: EncryptionSecretStore) {
    companion object {
        private const val ENTRY = "pending-rotation"
    }

    /**
     * The prefix is 18 characters, so a target longer than 78 characters fails here.
     */
    private fun fragmentEntry(target: String): String = "rotation-fragment-$target".also { require(it.length <= 96) }

    fun read(owner: String): PendingKeyRotation? {
        val secret = store.read(owner, ENTRY) ?: return null
        // This is the same byte limit that write enforces, so anything write stored can be read
        // back.
        require(secret.toByteArray(Charsets.UTF_8).size <= 49152)
        val map = JSONObjectUtils.parse(secret, -1)
        require(map.keys == setOf("version", "owner", "epoch", "bundle", "previous_epoch", "previous_signing", "actor", "target", "recipients"))
        require(map["version"].toString() == "1" && map["owner"] == owner)
        val recipients = map["recipients"] as Map<*, *>
        require(recipients.size <= 8)
        // A null target stays null in the restored draft, and any other non-object value is
        // rejected.
        require(map["target"] == null || map["target"] is Map<*, *>)
        return PendingKeyRotation(
            keys = AccountEpochKeys.restore(owner, map.readNumber("epoch"), map["bundle"] as String),
            previousEpoch = map.readNumber("previous_epoch"),
            previousSigning = map["previous_signing"] as String,
            actor = VerifiedDeviceKey.parse(map["actor"] as Map<String, Any?>),
            target = (map["target"] as? Map<String, Any?>)?.let { VerifiedDeviceKey.parse(it) },
            recipientPublic = recipients.entries.associate { (key, value) -> key as String to value as String },
        )
    }

    fun stage(draft: PendingKeyRotation) {
        require(read(draft.keys.owner) == null)
        write(draft)
    }

    fun replace(previous: PendingKeyRotation, next: PendingKeyRotation) {
        // Checking the stored draft's signing fingerprint stops a caller holding a stale draft
        // from overwriting a newer one.
        require(previous.keys.owner == next.keys.owner && read(previous.keys.owner)?.keys?.signing?.fingerprint == previous.keys.signing.fingerprint)
        write(next)
    }

    fun saveFragment(draft: PendingKeyRotation, target: String, sealed: String) {
        require(target == "recovery-root" || draft.recipientPublic.containsKey(target))
        require(sealed.length <= 24576)
        require(read(draft.keys.owner)?.keys?.signing?.fingerprint == draft.keys.signing.fingerprint)
        // The root fingerprint is stored beside the sealed value so that fragment can tell which
        // draft produced it.
        store.write(draft.keys.owner, fragmentEntry(target), JSONObjectUtils.toJSONString(mapOf("root" to draft.keys.signing.fingerprint, "target" to target, "sealed" to sealed)))
    }

    fun fragment(draft: PendingKeyRotation, target: String): String? {
        val raw = store.read(draft.keys.owner, fragmentEntry(target)) ?: return null
        // This leaves room above the 24576-character sealed limit for the JSON wrapper around it.
        require(raw.length <= 26000)
        val map = JSONObjectUtils.parse(raw, -1)
        require(map.keys == setOf("root", "target", "sealed"))
        // A fragment from another draft or stored under another target yields null instead of
        // failing.
        if (map["root"] != draft.keys.signing.fingerprint || map["target"] != target) return null
        val sealed = map["sealed"] as String
        require(sealed.length <= 24576)
        return sealed
    }

    fun clear(draft: PendingKeyRotation) {
        require(read(draft.keys.owner)?.keys?.signing?.fingerprint == draft.keys.signing.fingerprint)
        // The main entry is deleted first, then each fragment; any failure is ignored so that the
        // remaining targets are still attempted.
        store.delete(draft.keys.owner, ENTRY)
        (draft.recipientPublic.keys + "recovery-root").forEach {
            try {
                store.delete(draft.keys.owner, fragmentEntry(it))
            } catch (e: Exception) {
            }
        }
    }

    private fun write(draft: PendingKeyRotation) {
        val value = JSONObjectUtils.toJSONString(
            mapOf(
                "version" to 1,
                "owner" to draft.keys.owner,
                "epoch" to draft.keys.epoch,
                "bundle" to draft.keys.serialize(),
                "previous_epoch" to draft.previousEpoch,
                "previous_signing" to draft.previousSigning,
                "actor" to draft.actor.payload(),
                "target" to draft.target?.payload(),
                "recipients" to draft.recipientPublic,
            ),
        )
        require(value.toByteArray(Charsets.UTF_8).size <= 49152)
        store.write(draft.keys.owner, ENTRY, value)
    }

    private fun Map<String, Any?>.readNumber(key: String): Long {
        val value = this[key]
        // A fractional or non-numeric value fails here before conversion.
        require(value is Int || value is Long)
        return (value as Number).toLong()
    }
}
