/*
 * Seals a text bundle for one recipient and opens it again. The claims (owner, epoch, target,
 * bundle) are signed with a root signing key into a compact JWS, which is then encrypted as a JWE
 * to the recipient's encryption key. Decryption reverses that path: it checks the outer header
 * against the expected owner, epoch and target before decrypting, then checks the inner JWS header
 * and signature against a trusted root key, then checks the claims against the same values. Both
 * directions share the validate rules and the size limits, and the contacts factory gives a second
 * type name with larger limits.
 */
package biz.selvitia.app.features.security.crypto

import com.nimbusds.jose.crypto.RSADecrypter
import com.nimbusds.jose.crypto.RSAEncrypter
import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.util.JSONObjectUtils
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.Payload
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.crypto.RSASSASigner
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JOSEObjectType
import com.nimbusds.jose.crypto.RSASSAVerifier

/** JWE over JWS for private key grants; the grant signature is verified before the bundle is returned. */
internal class SealedKeyGrantCipher private constructor(kind: String, private val maximumBundle: Int, private val maximumEnvelope: Int) {
    /**
     * Default limits are 16 KiB for the bundle and 24 KiB for the whole envelope; kind becomes
     * part of both typ values.
     */
    constructor() : this("ST-KEY-GRANT", 16 * 1024, 24 * 1024)
    /**
     * With the default kind the outer typ is "ST-KEY-GRANT/1" and the inner is
     * "ST-KEY-GRANT-SIGNED/1", so neither layer is accepted in place of the other.
     */
    private val type = JOSEObjectType("$kind/1")
    private val signed = JOSEObjectType("$kind-SIGNED/1")
    /**
     * Owner must be 3 to 3071 characters, contain '@' and no '/'; epoch must be positive; target
     * must be 1 to 64 letters, digits, underscores or hyphens.
     */
    private fun validate(owner: String, epoch: Long, target: String) { require(owner.length in 3..<3072 && '@' in owner && '/' !in owner && epoch > 0 && target.matches(Regex("[A-Za-z0-9_-]{1,64}"))) }
    fun encrypt(owner: String, epoch: Long, target: String, bundle: String, recipient: SecureKeyMaterial, rootSigning: SecureKeyMaterial): String {
        // The recipient must be an encryption key and the root a private signing key; the bundle
        // is measured in UTF-8 bytes, not characters.
        validate(owner, epoch, target); require(!recipient.signing && rootSigning.signing && rootSigning.jwk.isPrivate && bundle.toByteArray().size in 1..maximumBundle)
        val claims = mapOf("owner" to owner, "epoch" to epoch, "target" to target, "bundle" to bundle)
        val inner = JWSObject(JWSHeader.Builder(JWSAlgorithm.RS256).type(signed).keyID(rootSigning.fingerprint).build(), Payload(JSONObjectUtils.toJSONString(claims))).apply { sign(RSASSASigner(rootSigning.jwk)) }
        // Owner, epoch and target are repeated in the outer header so decrypt can reject a
        // mismatch before doing any decryption.
        val header = JWEHeader.Builder(JWEAlgorithm.RSA_OAEP_256, EncryptionMethod.A256GCM).type(type).contentType("JOSE").keyID(recipient.fingerprint).customParam("owner", owner).customParam("epoch", epoch).customParam("target", target).build()
        // The envelope limit is checked only after encryption, so an oversized result throws
        // instead of being returned.
        return JWEObject(header, Payload(inner.serialize())).apply { encrypt(RSAEncrypter(recipient.jwk.toRSAPublicKey(), null)) }.serialize().also { require(it.length <= maximumEnvelope) }
    }
    fun decrypt(owner: String, epoch: Long, target: String, envelope: String, ownKey: SecureKeyMaterial, trustedRootSigning: SecureKeyMaterial): String {
        require(!ownKey.signing && ownKey.jwk.isPrivate && trustedRootSigning.signing); validate(owner, epoch, target); require(envelope.length <= maximumEnvelope)
        val jwe = JWEObject.parse(envelope)
        // Comparing the exact key set rejects any missing or extra header parameter; epoch is
        // compared as text so the numeric type produced by parsing does not matter.
        require(jwe.header.toJSONObject().keys == setOf("alg", "enc", "typ", "cty", "kid", "owner", "epoch", "target") && jwe.header.algorithm == JWEAlgorithm.RSA_OAEP_256 && jwe.header.encryptionMethod == EncryptionMethod.A256GCM && jwe.header.type == type && jwe.header.contentType == "JOSE" && jwe.header.keyID == ownKey.fingerprint && jwe.header.getCustomParam("owner") == owner && jwe.header.getCustomParam("target") == target && jwe.header.getCustomParam("epoch").toString() == epoch.toString())
        jwe.decrypt(RSADecrypter(ownKey.jwk))
        val jws = JWSObject.parse(jwe.payload.toString())
        // The signature is checked with the public half of the trusted root key, whose fingerprint
        // must also match the kid.
        require(jws.header.toJSONObject().keys == setOf("alg", "typ", "kid") && jws.header.algorithm == JWSAlgorithm.RS256 && jws.header.type == signed && jws.header.keyID == trustedRootSigning.fingerprint && jws.verify(RSASSAVerifier(trustedRootSigning.jwk.toPublicJWK())))
        // The claims must be exactly these four and must repeat the header values, so a signed
        // grant cannot be rewrapped under a different owner, epoch or target.
        val claims = JSONObjectUtils.parse(jws.payload.toString(), -1); require(claims.keys == setOf("owner", "epoch", "target", "bundle") && claims["owner"] == owner && claims["target"] == target && claims["epoch"].toString() == epoch.toString())
        // A non-string bundle claim makes this cast throw.
        return (claims["bundle"] as String).also { require(it.toByteArray().size in 1..maximumBundle) }
    }
    /**
     * Uses a separate kind with a 32 KiB bundle limit and a 64 KiB envelope limit.
     */
    companion object { internal fun contacts() = SealedKeyGrantCipher("ST-CONTACT-TRUST", 32 * 1024, 64 * 1024) }
}
