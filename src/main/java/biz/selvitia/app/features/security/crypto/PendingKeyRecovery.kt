/*
 * Pairs recovered epoch keys with the device ID and key fingerprints they were meant for; matches
 * requires all three to equal the local identity's values.
 */
package biz.selvitia.app.features.security.crypto

class PendingKeyRecovery internal constructor(
    val keys: AccountEpochKeys,
    val device: String,
    val encryptionFingerprint: String,
    val signingFingerprint: String,
) {
    fun matches(identity: LocalDeviceIdentity): Boolean =
        identity.id == device
            && identity.encryption.fingerprint == encryptionFingerprint
            && identity.signing.fingerprint == signingFingerprint

    override fun toString(): String = "PendingKeyRecovery([redacted])"
}
