/*
 * Wraps one RSA JWK that is either a signing key (RS256) or an encryption key (RSA-OAEP-256),
 * created fresh at 3072 bits or parsed from JSON. The cipher reads jwk, signing and fingerprint to
 * pick and check keys. Parse enforces the same properties that generated keys have, so keys
 * written out through privateJson or publicJson load back.
 */
package biz.selvitia.app.features.security.crypto

import com.nimbusds.jose.jwk.KeyUse
import com.nimbusds.jose.util.ByteUtils
import com.nimbusds.jose.util.JSONObjectUtils
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.util.IntegerOverflowException
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator
import com.nimbusds.jose.jwk.RSAKey
import com.nimbusds.jose.JWSAlgorithm

/** A single RSA key, used either for signing or for encryption. */
class SecureKeyMaterial private constructor(internal val jwk: RSAKey) {
    /**
     * Only the key-use field decides this; any other use yields false.
     */
    internal val signing: Boolean get() = jwk.keyUse == KeyUse.SIGNATURE
    /**
     * Throws IllegalStateException on a public-only key.
     */
    internal fun privateJson(): String { check(jwk.isPrivate); return JSONObjectUtils.toJSONString(jwk.toJSONObject()) }
    val publicJson: String by lazy { JSONObjectUtils.toJSONString(jwk.toPublicJWK().toJSONObject()) }
    /**
     * Generated keys use this thumbprint as their kid, which is what the cipher's kid checks
     * compare against.
     */
    val fingerprint: String by lazy { jwk.computeThumbprint().toString() }
    /**
     * Shows only the fingerprint, never key parameters.
     */
    override fun toString() = "SecureKeyMaterial($fingerprint)"

    companion object {
        fun generateEncryption(): SecureKeyMaterial =
            SecureKeyMaterial(RSAKeyGenerator(3072).keyUse(KeyUse.ENCRYPTION).algorithm(JWEAlgorithm.RSA_OAEP_256).keyIDFromThumbprint(true).generate())
        fun generateSigning(): SecureKeyMaterial =
            SecureKeyMaterial(RSAKeyGenerator(3072).keyUse(KeyUse.SIGNATURE).algorithm(JWSAlgorithm.RS256).keyIDFromThumbprint(true).generate())

        internal fun privateKey(json: String, signing: Boolean) = parse(json, signing, true)
        fun publicKey(json: String, signing: Boolean) = parse(json, signing, false)

        private fun parse(json: String, signing: Boolean, private: Boolean): SecureKeyMaterial {
            // The JSON is capped at 12 * 1024 characters before parsing; an overflow while
            // measuring the modulus is rethrown as ArithmeticException.
            require(json.length <= 12 * 1024); val parsed = RSAKey.parse(JSONObjectUtils.parse(json, -1)); val bits = try { ByteUtils.bitLength(parsed.modulus.decode()) } catch (e: IntegerOverflowException) { throw ArithmeticException(e.message.orEmpty()) }
            // Accepts a 3072- to 4096-bit modulus; the private flag must match the entry point and
            // the kid must equal the thumbprint. Use and algorithm must fit the signing flag, so a
            // signing key loaded with signing=false fails.
            require(bits in 3072..4096 && parsed.isPrivate == private && parsed.keyID == parsed.computeThumbprint().toString() && parsed.keyUse == (if (signing) KeyUse.SIGNATURE else KeyUse.ENCRYPTION) && parsed.algorithm == (if (signing) JWSAlgorithm.RS256 else JWEAlgorithm.RSA_OAEP_256)); return SecureKeyMaterial(parsed)
        }
    }
}
