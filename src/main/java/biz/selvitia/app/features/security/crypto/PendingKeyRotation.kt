/*
 * Holds the inputs for advancing an account to its next key epoch, and init throws if any rotation
 * rule fails, so every constructed instance has passed all checks.
 */
package biz.selvitia.app.features.security.crypto

class PendingKeyRotation(
    val keys: AccountEpochKeys,
    val previousEpoch: Long,
    val previousSigning: String,
    val actor: VerifiedDeviceKey,
    val target: VerifiedDeviceKey?,
    recipientPublic: Map<String, String>,
) {
    val recipientPublic: Map<String, String> = recipientPublic.toMap()

    init {
        // Epochs advance by exactly one: previousEpoch 4 requires keys.epoch 5.
        require(previousEpoch > 0 && keys.epoch == previousEpoch + 1)
        require(actor.id != target?.id)
        require(Regex("[A-Za-z0-9_-]{43}").matches(previousSigning))
        require(keys.grantedDevices.size in 1..8 && actor in keys.grantedDevices &&
            keys.grantedDevices.none { it.id == target?.id })
        // The recipient keys must cover exactly the granted devices, with none missing and none
        // extra.
        require(this.recipientPublic.keys == keys.grantedDevices.map { it.id }.toSet())
        keys.grantedDevices.forEach { device ->
            require(SecureKeyMaterial.publicKey(this.recipientPublic.getValue(device.id), false)
                .fingerprint == device.encryptionFingerprint)
        }
    }

    /**
     * Keeps key material out of logs and string output.
     */
    override fun toString(): String = "PendingKeyRotation([redacted])"

}
