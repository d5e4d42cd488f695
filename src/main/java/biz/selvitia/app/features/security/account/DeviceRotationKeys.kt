/*
 * Turns a server response listing device public keys into rotation entries, cross-checking each
 * row against a verified device inventory. Fingerprints are computed locally from the decoded
 * keys, and the resulting summary must agree with the inventory entry for that id. The returned
 * set must equal the inventory's trusted devices, and any mismatch throws.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionDeviceInventory
import biz.selvitia.app.features.security.control.EncryptionDeviceSummary
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.crypto.VerifiedDeviceKey

data class DeviceRotationKeys(val summary: EncryptionDeviceSummary, val encryption: SecureKeyMaterial) {
    /**
     * Built fresh on each access from the summary's id and fingerprints.
     */
    val identity: VerifiedDeviceKey get() =
        VerifiedDeviceKey(summary.id, summary.encryptionFingerprint, summary.signingFingerprint)

    companion object {
        // Every returned device must match a trusted device of the verified inventory, and all trusted devices must be present.
        fun parse(inventory: EncryptionDeviceInventory, response: Map<String, Any?>): List<DeviceRotationKeys> {
            // Throws if the devices entry is missing or not a list; at most eight rows are
            // accepted.
            val rows = response["devices"] as List<*>
            require(rows.size <= 8)
            val parsed = rows.map { row ->
                @Suppress("UNCHECKED_CAST")
                val raw = row as Map<String, Any?>
                val encryption = SecureKeyMaterial.publicKey(raw["enc_public"] as String, false)
                val signing = SecureKeyMaterial.publicKey(raw["sig_public"] as String, true)
                // The locally computed fingerprints are added last, so they replace any
                // fingerprint fields the server sent.
                val summary = EncryptionDeviceSummary.parse(raw + mapOf(
                    "enc_fingerprint" to encryption.fingerprint,
                    "sig_fingerprint" to signing.fingerprint,
                ))
                require(summary.status == "trusted")
                // single throws when the inventory has no entry, or more than one entry, with this
                // id.
                val verifiedSummary = inventory.devices.single { it.id == summary.id }
                require(verifiedSummary.status == "trusted")
                require(verifiedSummary.decryptAllowed == summary.decryptAllowed)
                require(verifiedSummary.encryptionFingerprint == encryption.fingerprint)
                require(verifiedSummary.signingFingerprint == signing.fingerprint)
                DeviceRotationKeys(summary, encryption)
            }
            // Set equality misses duplicates: rows A, A against trusted {A} pass here, so the next
            // check rejects them by size.
            require(parsed.map { it.summary.id }.toSet() == inventory.devices.filter { it.status == "trusted" }.map { it.id }.toSet())
            require(parsed.map { it.summary.id }.distinct().size == parsed.size)
            return parsed
        }
    }
}
