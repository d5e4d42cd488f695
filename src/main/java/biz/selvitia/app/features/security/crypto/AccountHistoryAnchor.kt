/*
 * Keeps the public half of an account's epoch-1 keys and its root certificate as a fixed reference
 * point for later epochs. Both ways of building one, create and restore, go through create, which
 * checks the certificate with RootEpochCertificate.verify before returning. matches compares two
 * anchors by owner, key fingerprints and certificate.
 */
package biz.selvitia.app.features.security.crypto

class AccountHistoryAnchor private constructor(val publicEpoch: PublicAccountEpoch) {
    /**
     * Epoch is not compared because create always fixes it at 1.
     */
    fun matches(other: AccountHistoryAnchor) =
        publicEpoch.owner == other.publicEpoch.owner &&
            publicEpoch.encryption.fingerprint == other.publicEpoch.encryption.fingerprint &&
            publicEpoch.signing.fingerprint == other.publicEpoch.signing.fingerprint &&
            publicEpoch.certificate == other.publicEpoch.certificate

    /**
     * Owner is left out because restore takes it from the caller rather than from the stored data.
     */
    internal fun payload(): Map<String, String> = mapOf(
        "enc_public" to publicEpoch.encryption.publicJson,
        "sig_public" to publicEpoch.signing.publicJson,
        "certificate" to publicEpoch.certificate,
    )

    companion object {
        internal fun create(
            owner: String,
            encryption: SecureKeyMaterial,
            signing: SecureKeyMaterial,
            certificate: String,
            recoveryEncryption: SecureKeyMaterial,
            recoverySigning: SecureKeyMaterial,
        ): AccountHistoryAnchor {
            // Public-only copies are rebuilt from the JWK JSON, so the anchor never keeps private
            // key material even when given private keys.
            val encryptionPublic = SecureKeyMaterial.publicKey(encryption.publicJson, false)
            val signingPublic = SecureKeyMaterial.publicKey(signing.publicJson, true)
            RootEpochCertificate().verify(
                certificate, owner, 1L, encryptionPublic, signingPublic,
                recoveryEncryption, recoverySigning, "", signingPublic,
            )
            return AccountHistoryAnchor(
                PublicAccountEpoch(owner, 1L, encryptionPublic, signingPublic, certificate),
            )
        }

        internal fun restore(
            owner: String,
            value: Map<*, *>,
            recoveryEncryption: SecureKeyMaterial,
            recoverySigning: SecureKeyMaterial,
        ): AccountHistoryAnchor {
            // Any extra or missing field is rejected before the keys are parsed.
            require(value.keys == setOf("enc_public","sig_public","certificate"))
            // Routing through create means a restored anchor passes the same certificate check as
            // a newly made one.
            return create(
                owner,
                SecureKeyMaterial.publicKey(value["enc_public"] as String, false),
                SecureKeyMaterial.publicKey(value["sig_public"] as String, true),
                value["certificate"] as String,
                recoveryEncryption,
                recoverySigning,
            )
        }
    }
}
