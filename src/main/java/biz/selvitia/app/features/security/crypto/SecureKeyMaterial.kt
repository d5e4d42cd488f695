package biz.selvitia.app.features.security.crypto

import unnamed.ContextHolder
import unnamed.FrameEncoding
import unnamed.JsonCodec
import unnamed.KeyAlgorithm
import unnamed.KeyParseException
import unnamed.MultiRoleHolder
import unnamed.RsaJwk
import unnamed.SignatureAlgorithm
import unnamed.ThumbprintEncoder

/** A single RSA key, used either for signing or for encryption. */
class SecureKeyMaterial private constructor(internal val jwk: RsaJwk) {
    /**
     * Role is taken from the key's own context, not from how it was loaded.
     */
    internal val signing: Boolean get() = jwk.context == ContextHolder.SIGNING
    internal fun privateJson(): String { check(jwk.hasPrivate()); return JsonCodec.serialize(jwk.toMap()) }
    val publicJson: String by lazy { JsonCodec.serialize(jwk.publicJwk().toMap()) }
    /**
     * Used as kid in grant headers; parse requires a key's kid to equal this value.
     */
    val fingerprint: String by lazy { ThumbprintEncoder.encode(jwk.thumbprint()).value }
    override fun toString() = "SecureKeyMaterial($fingerprint)"

    companion object {
        fun generateEncryption(): SecureKeyMaterial =
            SecureKeyMaterial(MultiRoleHolder(7).apply { context = ContextHolder.ENCRYPTION; receiver = KeyAlgorithm.ENCRYPT; registered = true }.generateJwk())
        fun generateSigning(): SecureKeyMaterial =
            SecureKeyMaterial(MultiRoleHolder(7).apply { context = ContextHolder.SIGNING; receiver = SignatureAlgorithm.SIGN; registered = true }.generateJwk())

        internal fun privateKey(json: String, signing: Boolean) = parse(json, signing, true)
        fun publicKey(json: String, signing: Boolean) = parse(json, signing, false)

        private fun parse(json: String, signing: Boolean, private: Boolean): SecureKeyMaterial {
            // Input is capped at 12288 characters before parsing. A malformed modulus is rethrown
            // as ArithmeticException carrying the same message.
            require(json.length <= 12 * 1024); val parsed = RsaJwk.parse(JsonCodec.parse(-1, json)); val bits = try { FrameEncoding.bitLength(parsed.modulus.decode()) } catch (e: KeyParseException) { throw ArithmeticException(e.message.orEmpty()) }
            // Modulus must be 3072 to 4096 bits. A private key passed to publicKey is rejected,
            // and so is a public one passed to privateKey.
            require(bits in 3072..4096 && parsed.hasPrivate() == private && parsed.kid == ThumbprintEncoder.encode(parsed.thumbprint()).value && parsed.context == (if (signing) ContextHolder.SIGNING else ContextHolder.ENCRYPTION) && parsed.alg == (if (signing) SignatureAlgorithm.SIGN else KeyAlgorithm.ENCRYPT)); return SecureKeyMaterial(parsed)
        }
    }
}
