/*
 * Builds the first-epoch key material for an account, along with the payload that enrolls it, and
 * derives each later epoch from the previous one. prepare generates encryption and signing pairs
 * for the epoch and a separate recovery pair of each kind. It signs the epoch-1 certificate, seals
 * the recovery private keys under a fresh recovery code, and bundles public keys, certificate,
 * recovery envelope, backup and a device grant. rotate creates new epoch keys but carries over the
 * recovery public keys and history anchor. The previous signing key authorizes the new
 * certificate.
 */
package biz.selvitia.app.features.security.crypto

import com.nimbusds.jose.util.JSONObjectUtils

class EncryptionSetupFactory {
    /**
     * Result of prepare; toString is overridden so string conversion of this holder does not print
     * its keys, recovery code or payload.
     */
    class Prepared(
        val keys: AccountEpochKeys,
        val recoveryCode: RecoveryCode,
        val payload: Map<String, Any?>,
    ) {
        override fun toString(): String = "EncryptionSetup([redacted])"
    }

    fun prepare(owner: String, device: LocalDeviceIdentity): Prepared {
        val encryption = SecureKeyMaterial.generateEncryption()
        val signing = SecureKeyMaterial.generateSigning()
        val recoveryEncryption = SecureKeyMaterial.generateEncryption()
        val recoverySigning = SecureKeyMaterial.generateSigning()
        val recoveryCode = RecoveryCode.create()
        // Only the public halves of the recovery pairs go into the epoch keys and certificate; the
        // private halves travel solely inside the recovery plaintext below.
        val recoveryEncryptionPublic = SecureKeyMaterial.publicKey(recoveryEncryption.publicJson, false)
        val recoverySigningPublic = SecureKeyMaterial.publicKey(recoverySigning.publicJson, true)
        // Epoch 1 has no predecessor, so the new signing key authorizes its own certificate
        // instead of an earlier epoch's key.
        val certificate = RootEpochCertificate().sign(
            owner = owner,
            epoch = 1,
            encryption = encryption,
            signing = signing,
            recoveryEncryption = recoveryEncryptionPublic,
            recoverySigning = recoverySigningPublic,
            previousSigningFingerprint = "",
            authorizer = signing,
        )
        val keys = AccountEpochKeys(
            owner = owner,
            epoch = 1,
            encryption = encryption,
            signing = signing,
            recoveryEncryption = recoveryEncryptionPublic,
            recoverySigning = recoverySigningPublic,
            certificate = certificate,
        )
        // Holds the anchor epoch's public keys and certificate plus both recovery private keys; it
        // enters the payload only as the envelope encrypted with recoveryCode, and anchor_epoch 1
        // matches what EpochGrantVerifier.fromRecovery requires.
        val recoveryPlaintext = JSONObjectUtils.toJSONString(
            mapOf(
                "owner" to owner,
                "anchor_epoch" to 1,
                "anchor_enc" to encryption.publicJson,
                "anchor_sig" to signing.publicJson,
                "anchor_certificate" to certificate,
                "recovery_private" to recoveryEncryption.privateJson(),
                "recovery_sig_private" to recoverySigning.privateJson(),
            )
        )
        // The recovery code itself is not in the payload, so the caller must take it from
        // Prepared.recoveryCode.
        return Prepared(
            keys = keys,
            recoveryCode = recoveryCode,
            payload = mapOf(
                "enc_public" to encryption.publicJson,
                "sig_public" to signing.publicJson,
                "certificate" to certificate,
                "recovery_public" to recoveryEncryption.publicJson,
                "recovery_sig_public" to recoverySigning.publicJson,
                "recovery_envelope" to RecoveryCipher().encrypt(owner, 1, recoveryPlaintext, recoveryCode),
                "recovery_blob" to keys.backup(),
                "grant" to keys.grant(device),
            ),
        )
    }

    /**
     * Produces epoch current.epoch + 1, e.g. 3 from 2, keeping recovery keys and the history
     * anchor so verifiers check the new epoch against the same root.
     */
    fun rotate(current: AccountEpochKeys): AccountEpochKeys {
        val encryption = SecureKeyMaterial.generateEncryption()
        val signing = SecureKeyMaterial.generateSigning()
        // The outgoing signing key authorizes the new certificate and its fingerprint is recorded
        // as the predecessor, linking epoch N+1 back to epoch N.
        val certificate = RootEpochCertificate().sign(
            owner = current.owner,
            epoch = current.epoch + 1,
            encryption = encryption,
            signing = signing,
            recoveryEncryption = current.recoveryEncryption,
            recoverySigning = current.recoverySigning,
            previousSigningFingerprint = current.signing.fingerprint,
            authorizer = current.signing,
        )
        return AccountEpochKeys(
            owner = current.owner,
            epoch = current.epoch + 1,
            encryption = encryption,
            signing = signing,
            recoveryEncryption = current.recoveryEncryption,
            recoverySigning = current.recoverySigning,
            certificate = certificate,
            anchor = current.historyAnchor,
        )
    }
}
