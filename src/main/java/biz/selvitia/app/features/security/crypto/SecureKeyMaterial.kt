package biz.selvitia.app.features.security.crypto

import com.nimbusds.jose.jwk.KeyUse as ContextHolder
import com.nimbusds.jose.util.ByteUtils as FrameEncoding
import com.nimbusds.jose.util.JSONObjectUtils as JsonCodec
import com.nimbusds.jose.JWEAlgorithm as KeyAlgorithm
import com.nimbusds.jose.util.IntegerOverflowException as KeyParseException
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator as MultiRoleHolder
import com.nimbusds.jose.jwk.RSAKey as RsaJwk
import com.nimbusds.jose.JWSAlgorithm as SignatureAlgorithm

/** A single RSA key, used either for signing or for encryption. */
class SecureKeyMaterial private constructor(internal val jwk: RsaJwk) {
    /**
     * Role is taken from the key's own context, not from how it was loaded.
     */
    internal val signing: Boolean get() = jwk.keyUse == ContextHolder.SIGNATURE
    internal fun privateJson(): String { check(jwk.isPrivate); return JsonCodec.toJSONString(jwk.toJSONObject()) }
    val publicJson: String by lazy { JsonCodec.toJSONString(jwk.toPublicJWK().toJSONObject()) }
    /**
     * Used as kid in grant headers; parse requires a key's kid to equal this value.
     */
    val fingerprint: String by lazy { jwk.computeThumbprint().toString() }
    override fun toString() = "SecureKeyMaterial($fingerprint)"

    companion object {
        fun generateEncryption(): SecureKeyMaterial =
            SecureKeyMaterial(MultiRoleHolder(3072).keyUse(ContextHolder.ENCRYPTION).algorithm(KeyAlgorithm.RSA_OAEP_256).keyIDFromThumbprint(true).generate())
        fun generateSigning(): SecureKeyMaterial =
            SecureKeyMaterial(MultiRoleHolder(3072).keyUse(ContextHolder.SIGNATURE).algorithm(SignatureAlgorithm.RS256).keyIDFromThumbprint(true).generate())

        internal fun privateKey(json: String, signing: Boolean) = parse(json, signing, true)
        fun publicKey(json: String, signing: Boolean) = parse(json, signing, false)

        private fun parse(json: String, signing: Boolean, private: Boolean): SecureKeyMaterial {
            // Input is capped at 12288 characters before parsing. A malformed modulus is rethrown
            // as ArithmeticException carrying the same message.
            require(json.length <= 12 * 1024); val parsed = RsaJwk.parse(JsonCodec.parse(json, -1)); val bits = try { FrameEncoding.bitLength(parsed.modulus.decode()) } catch (e: KeyParseException) { throw ArithmeticException(e.message.orEmpty()) }
            // Modulus must be 3072 to 4096 bits. A private key passed to publicKey is rejected,
            // and so is a public one passed to privateKey.
            require(bits in 3072..4096 && parsed.isPrivate == private && parsed.keyID == parsed.computeThumbprint().toString() && parsed.keyUse == (if (signing) ContextHolder.SIGNATURE else ContextHolder.ENCRYPTION) && parsed.algorithm == (if (signing) SignatureAlgorithm.RS256 else KeyAlgorithm.RSA_OAEP_256)); return SecureKeyMaterial(parsed)
        }
    }
}
