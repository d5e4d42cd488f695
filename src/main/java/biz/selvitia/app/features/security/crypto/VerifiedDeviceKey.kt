/*
 * Holds the public identifiers of one device: a canonical UUID string and two different
 * 43-character fingerprints made of letters, digits, underscore and hyphen. payload and parse
 * convert to and from a map with the keys id, e and s. validate rejects lists that are too long,
 * repeat a device id or reuse any fingerprint.
 */
package biz.selvitia.app.features.security.crypto

import java.util.UUID

/** Public mirror of a verified device's encryption and signing fingerprints. */
public data class VerifiedDeviceKey(
    val id: String,
    val encryptionFingerprint: String,
    val signingFingerprint: String,
) {
    init {
        // UUID.toString emits lowercase, so uppercase input fails this check; a malformed id
        // throws from fromString instead.
        require(
            id == UUID.fromString(id).toString() &&
                    listOf(encryptionFingerprint, signingFingerprint).all { it.matches(Regex("[A-Za-z0-9_-]{43}")) } &&
                    encryptionFingerprint != signingFingerprint
        )
    }

    internal fun payload() = mapOf(
        "id" to id,
        "e" to encryptionFingerprint,
        "s" to signingFingerprint,
    )

    internal companion object {
        fun from(device: LocalDeviceIdentity): VerifiedDeviceKey =
            VerifiedDeviceKey(device.id, device.encryption.fingerprint, device.signing.fingerprint)

        internal fun parse(values: Map<*, *>): VerifiedDeviceKey {
            require(
                values.keys == setOf(
                    "id",
                    "e",
                    "s"
                )
            )
            // A value that is not a String makes its cast throw ClassCastException.
            return VerifiedDeviceKey(values["id"] as String, values["e"] as String, values["s"] as String)
        }

        internal fun validate(keys: List<VerifiedDeviceKey>, maximum: Int = 8) {
            val devices = keys.map { it.id }
            val fingerprints = keys.flatMap {
                listOf(
                    it.encryptionFingerprint,
                    it.signingFingerprint
                )
            }
            require(keys.size <= maximum && devices.distinct().size == devices.size)
            // This also catches one device's fingerprint reappearing in another device.
            require(fingerprints.distinct().size == fingerprints.size)
        }
    }
}
