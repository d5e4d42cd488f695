/*
 * Holds an account's public encryption and signing keys for one epoch with its certificate. The
 * init block rejects a non-positive epoch, an oversize certificate, swapped key roles or any
 * private key, and from() builds an instance from AccountEpochKeys' public JSON.
 */
package biz.selvitia.app.features.security.crypto

data class PublicAccountEpoch(
    val owner: String,
    val epoch: Long,
    val encryption: SecureKeyMaterial,
    val signing: SecureKeyMaterial,
    val certificate: String,
) {
    init {
        require(epoch > 0 && certificate.length <= 8_192)
        require(!encryption.signing && signing.signing)
        require(!encryption.jwk.isPrivate && !signing.jwk.isPrivate)
    }

    companion object {
        fun from(keys: AccountEpochKeys) =
            PublicAccountEpoch(
                keys.owner,
                keys.epoch,
                SecureKeyMaterial.publicKey(keys.encryption.publicJson, false),
                SecureKeyMaterial.publicKey(keys.signing.publicJson, true),
                keys.certificate,
            )
    }
}
