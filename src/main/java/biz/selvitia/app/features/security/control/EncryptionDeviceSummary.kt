/*
 * Validates one device entry from a decoded JSON map and builds a summary from it. A missing or
 * mistyped field, or any failed check, throws, so callers get either a fully checked record or an
 * exception.
 */
package biz.selvitia.app.features.security.control

import biz.selvitia.app.features.security.model.DeviceLabel
import java.util.UUID

data class EncryptionDeviceSummary(
    val id: String, val label: String, val appClaim: String, val build: Int,
    val status: String, val decryptAllowed: Boolean, val carbonAllowed: Boolean,
    val createdAt: Long, val lastSeen: Long, val encryptionFingerprint: String,
    val signingFingerprint: String,
) {
    companion object {
        fun parse(p: Map<*, *>): EncryptionDeviceSummary {
            fun fingerprint(name: String): String {
                val value = p[name] as String
                // Must be exactly 43 characters, each a letter, a digit, '_' or '-'.
                require(value.matches(Regex("[A-Za-z0-9_-]{43}")))
                return value
            }
            val id = p["id"] as String
            // The round trip through UUID rejects strings that are not UUIDs. Because toString
            // prints the canonical lowercase form, it also rejects uppercase and other
            // non-canonical spellings.
            require(id == UUID.fromString(id).toString())
            val label = p["label"] as String; require(DeviceLabel.valid(label))
            val app = p["app"] as String
            require(app in setOf("android", "flutter", "web"))
            val status = p["status"] as String
            require(status in setOf("pending", "trusted", "revoked"))
            // Only the literal string "unverified" passes, so any other value, or a missing key,
            // throws.
            require(p["app_verification"] == "unverified")
            return EncryptionDeviceSummary(id, label, app, EncryptionNumbers.int(p["build"]),
                status, p["decrypt"] as Boolean, p["carbon"] as Boolean,
                EncryptionNumbers.long(p["created"]), EncryptionNumbers.long(p["last_seen"]),
                fingerprint("enc_fingerprint"), fingerprint("sig_fingerprint"))
        }
    }
}
