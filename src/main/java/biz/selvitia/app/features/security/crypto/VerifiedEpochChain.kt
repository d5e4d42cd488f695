/*
 * Verifies a chain of public account epochs for one owner, starting from an anchor and two
 * recovery keys that must be public. The constructor checks the anchor's certificate claims and
 * verifies epoch 1 as signed by itself. accept takes epochs one at a time and verifies each
 * through RootEpochCertificate against the previous epoch's signing key. It keeps at most eight
 * accepted epochs and is synchronized.
 */
package biz.selvitia.app.features.security.crypto

import com.nimbusds.jose.util.JSONObjectUtils
import com.nimbusds.jose.JWSObject

class VerifiedEpochChain(
    anchor: PublicAccountEpoch,
    private val recoveryEncryption: SecureKeyMaterial,
    private val recoverySigning: SecureKeyMaterial
) {
    private val owner = anchor.owner
    private val verified = linkedMapOf(anchor.epoch to anchor)

    init {
        require(!recoveryEncryption.jwk.isPrivate && !recoverySigning.jwk.isPrivate)
        // Only the first epoch may lack a link to a previous signature.
        require((anchor.epoch == 1L) == previous(anchor).isEmpty())
        if (anchor.epoch == 1L) {
            verify(anchor, anchor.signing, "")
        }
    }

    /**
     * Reads claims from the certificate payload without checking its signature, and requires them
     * to match this epoch and the recovery keys.
     */
    private fun previous(value: PublicAccountEpoch): String {
        val claims = JSONObjectUtils.parse(JWSObject.parse(value.certificate).payload.toString(), -1)
        // The epoch is compared as text, so the claim may be a number or a string.
        require(claims["owner"] == owner && claims["epoch"].toString() == value.epoch.toString())
        require(claims["enc_kid"] == value.encryption.fingerprint && claims["sig_kid"] == value.signing.fingerprint)
        require(
            claims["recovery_enc_kid"] == recoveryEncryption.fingerprint &&
                claims["recovery_sig_kid"] == recoverySigning.fingerprint
        )
        val previous = claims["previous_sig"] as String
        require(previous.isEmpty() || previous.matches(Regex("[A-Za-z0-9_-]{43}")))
        return previous
    }

    private fun verify(value: PublicAccountEpoch, signer: SecureKeyMaterial, previous: String) {
        RootEpochCertificate().verify(
            certificate = value.certificate,
            owner = owner,
            epoch = value.epoch,
            encryption = value.encryption,
            signing = value.signing,
            recoveryEncryption = recoveryEncryption,
            recoverySigning = recoverySigning,
            previousSigningFingerprint = previous,
            authorizer = signer
        )
    }

    @Synchronized
    fun accept(candidate: PublicAccountEpoch): PublicAccountEpoch {
        require(candidate.owner == owner)
        // An epoch already accepted is returned from the cache only if it is identical; any
        // difference throws.
        verified[candidate.epoch]?.let {
            if (
                it.owner != candidate.owner ||
                it.epoch != candidate.epoch ||
                it.encryption.fingerprint != candidate.encryption.fingerprint ||
                it.signing.fingerprint != candidate.signing.fingerprint ||
                it.certificate != candidate.certificate
            ) {
                throw IllegalArgumentException("encryption_epoch_changed")
            }
            return it
        }
        // Only the next consecutive epoch can be accepted. Example: if the cache holds epochs 5 to
        // 12, accepting 14 or 4 throws encryption_epoch_gap.
        val previous = verified[candidate.epoch - 1] ?: throw IllegalArgumentException("encryption_epoch_gap")
        verify(candidate, previous.signing, previous.signing.fingerprint)
        verified[candidate.epoch] = candidate
        // Keep only the eight most recently accepted epochs.
        while (verified.size > 8) {
            // Epochs enter in ascending order, so the first key is the lowest. Example: from
            // anchor 1, accepting up to epoch 9 leaves epochs 2 to 9.
            verified.remove(verified.keys.first())
        }
        return candidate
    }
}
