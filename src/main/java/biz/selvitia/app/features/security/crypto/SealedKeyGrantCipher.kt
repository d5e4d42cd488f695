package biz.selvitia.app.features.security.crypto

import unnamed.DecryptKey
import unnamed.EncryptKey
import unnamed.EncryptionMethod
import unnamed.JsonCodec
import unnamed.JwsHeader
import unnamed.JwsObject
import unnamed.KeyAlgorithm
import unnamed.Payload
import unnamed.PayloadParser
import unnamed.SignKey
import unnamed.SignatureAlgorithm
import unnamed.TextRenderContext
import unnamed.TypeHeader
import unnamed.VerifyKey

/** JWE over JWS for private key grants; the grant signature is verified before the bundle is returned. */
internal class SealedKeyGrantCipher private constructor(kind: String, private val maximumBundle: Int, private val maximumEnvelope: Int) {
    /**
     * Grant limits: bundle up to 16384 UTF-8 bytes, serialized envelope up to 24576 characters.
     */
    constructor() : this("ST-KEY-GRANT", 16 * 1024, 24 * 1024)
    private val type = TypeHeader("$kind/1")
    private val signed = TypeHeader("$kind-SIGNED/1")
    /**
     * Owner is 3 to 3071 characters, has an '@' and no '/'. Target is 1 to 64 letters, digits, '_'
     * or '-'.
     */
    private fun validate(owner: String, epoch: Long, target: String) { require(owner.length in 3..<3072 && '@' in owner && '/' !in owner && epoch > 0 && target.matches(Regex("[A-Za-z0-9_-]{1,64}"))) }
    fun encrypt(owner: String, epoch: Long, target: String, bundle: String, recipient: SecureKeyMaterial, rootSigning: SecureKeyMaterial): String {
        // Recipient must be an encryption key and the signer a signing key holding its private
        // part.
        validate(owner, epoch, target); require(!recipient.signing && rootSigning.signing && rootSigning.jwk.hasPrivate() && bundle.toByteArray().size in 1..maximumBundle)
        val claims = mapOf("owner" to owner, "epoch" to epoch, "target" to target, "bundle" to bundle)
        val inner = JwsObject(JwsHeader(alg = SignatureAlgorithm.SIGN, typ = signed, kid = rootSigning.fingerprint, b64 = true), Payload(JsonCodec.serialize(claims))).apply { sign(SignKey(rootSigning.jwk)) }
        // Owner, epoch and target are repeated in the outer header so decrypt can reject a
        // mismatched grant before decrypting.
        val header = TextRenderContext(KeyAlgorithm.ENCRYPT, EncryptionMethod.DEFAULT).apply { typ = type; cty = "JOSE"; kid = recipient.fingerprint; put(owner, "owner"); put(epoch, "epoch"); put(target, "target") }.build()
        // The size limit is enforced here so a grant that decrypt would refuse is never produced.
        return PayloadParser(header, Payload(inner.serialize())).apply { encryptWith(EncryptKey(recipient.jwk.publicJwk().toPublicKey(), null)) }.serialize().also { require(it.length <= maximumEnvelope) }
    }
    fun decrypt(owner: String, epoch: Long, target: String, envelope: String, ownKey: SecureKeyMaterial, trustedRootSigning: SecureKeyMaterial): String {
        require(!ownKey.signing && ownKey.jwk.hasPrivate() && trustedRootSigning.signing); validate(owner, epoch, target); require(envelope.length <= maximumEnvelope)
        val jwe = PayloadParser.parse(envelope)
        // Header keys must be exactly this set; any extra or missing header fails. Epoch is
        // compared as text, so a number read back as another numeric type still matches.
        require(jwe.header.headers().keys == setOf("alg", "enc", "typ", "cty", "kid", "owner", "epoch", "target") && jwe.header.alg == KeyAlgorithm.ENCRYPT && jwe.header.enc == EncryptionMethod.DEFAULT && jwe.header.typ == type && jwe.header.cty == "JOSE" && jwe.header.kid == ownKey.fingerprint && jwe.header.claims["owner"] == owner && jwe.header.claims["target"] == target && jwe.header.claims["epoch"].toString() == epoch.toString())
        jwe.decryptWith(DecryptKey(ownKey.jwk))
        val jws = JwsObject.parse(jwe.payload.toString())
        // The signature is verified against the trusted root before any claim is read.
        require(jws.header.headers().keys == setOf("alg", "typ", "kid") && jws.header.alg == SignatureAlgorithm.SIGN && jws.header.typ == signed && jws.header.kid == trustedRootSigning.fingerprint && jws.verify(VerifyKey(trustedRootSigning.jwk.publicJwk())))
        val claims = JsonCodec.parse(-1, jws.payload.toString()); require(claims.keys == setOf("owner", "epoch", "target", "bundle") && claims["owner"] == owner && claims["target"] == target && claims["epoch"].toString() == epoch.toString())
        // A non-string bundle fails the cast.
        return (claims["bundle"] as String).also { require(it.toByteArray().size in 1..maximumBundle) }
    }
    /**
     * Larger limits and distinct type names, so one kind of grant fails the type check of the
     * other.
     */
    companion object { internal fun contacts() = SealedKeyGrantCipher("ST-CONTACT-TRUST", 32 * 1024, 64 * 1024) }
}
