/*
 * Seals a room message by signing the context and text with the sender's RSA key, then wrapping
 * that signed object in a direct AES-256-GCM envelope keyed by the shared group key, and reverses
 * this on receipt. The RoomMessageContext fields appear twice: as custom parameters of the outer
 * encryption header and as claims inside the signed payload. Decrypt requires both copies to equal
 * the caller's context. It checks the outer header before using the group key and checks the inner
 * signature before reading any claim.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import java.util.Objects
import com.nimbusds.jose.JOSEObjectType
import com.nimbusds.jose.Payload
import com.nimbusds.jose.util.JSONObjectUtils
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.Algorithm
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.util.Base64URL
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.crypto.DirectDecrypter
import com.nimbusds.jose.crypto.RSASSASigner
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.crypto.DirectEncrypter
import com.nimbusds.jose.crypto.RSASSAVerifier
import com.nimbusds.jose.JWSObject

class RoomMessageCipher {
    fun encrypt(
        context: RoomMessageContext,
        plaintext: String,
        groupKey: String,
        senderSigning: SecureKeyMaterial
    ): String {
        // The key must be a private signing key whose fingerprint is the one named in the context,
        // so the kid written below always equals context.senderSigning.
        require(senderSigning.signing && senderSigning.jwk.isPrivate && senderSigning.fingerprint == context.senderSigning)
        // Size is counted in default-charset bytes, not characters, and an empty message is
        // refused.
        require(plaintext.toByteArray().size in 1..MAX_PLAINTEXT)
        val signingAlgorithm = JWSAlgorithm.RS256
        require(signingAlgorithm.name != Algorithm.NONE.name) { "The JWS algorithm \"alg\" cannot be \"none\"" }
        // The inner header carries only alg, typ and kid; decrypt rejects any other set of header
        // parameters.
        val signed = JWSObject(
            JWSHeader(
                signingAlgorithm,
                SIGNED,
                null, null, null, null, null, null, null, null,
                senderSigning.fingerprint,
                true,
                null,
                null
            ),
            Payload(JSONObjectUtils.toJSONString(context.values() + ("content" to plaintext)))
        )
        signed.sign(RSASSASigner(senderSigning.jwk))
        val encryptionAlgorithm = JWEAlgorithm.DIR
        val encryptionMethod = EncryptionMethod.A256GCM
        require(encryptionAlgorithm.name != Algorithm.NONE.name) { "The JWE algorithm \"alg\" cannot be \"none\"" }
        Objects.requireNonNull(encryptionMethod)
        // The context travels as custom header parameters; registered header names are rejected.
        var customParams: MutableMap<String, Any>? = null
        for ((name, value) in context.values()) {
            require(name !in JWEHeader.getRegisteredParameterNames()) { "The parameter name \"$name\" matches a registered name" }
            if (customParams == null) customParams = HashMap()
            customParams[name] = value
        }
        // The cty of JOSE marks the nested signed object, and the context parameters sit alongside
        // it in the protected header, which the GCM tag covers.
        val encrypted = JWEObject(
            JWEHeader(
                encryptionAlgorithm,
                encryptionMethod,
                TYPE,
                "JOSE",
                null, null, null, null, null, null, null, null, null, null, null, null, null,
                0,
                null, null, null, null, null, null,
                customParams,
                null
            ),
            Payload(signed.serialize())
        )
        encrypted.encrypt(DirectEncrypter(key(groupKey)))
        // The cap applies to the finished envelope, so a plaintext near MAX_PLAINTEXT can still
        // fail here once signing and encoding overhead is added.
        return encrypted.serialize().also { require(it.toByteArray().size <= MAX_ENVELOPE) }
    }

    fun decrypt(
        context: RoomMessageContext,
        envelope: String,
        groupKey: String,
        trustedSenderSigning: SecureKeyMaterial
    ): String {
        // Only the public half is used later, so a public-only key is accepted, but its
        // fingerprint must match the signer named in the context.
        require(trustedSenderSigning.signing && trustedSenderSigning.fingerprint == context.senderSigning)
        require(envelope.toByteArray().size in 1..MAX_ENVELOPE)
        val encrypted = JWEObject.parse(envelope)
        val header = encrypted.header
        // The header must hold exactly alg, enc, typ, cty and the context names, with no extra or
        // missing parameter.
        require(
            (header.algorithm as JWEAlgorithm) == JWEAlgorithm.DIR &&
                header.encryptionMethod == EncryptionMethod.A256GCM &&
                header.type == TYPE &&
                header.contentType == "JOSE" &&
                header.x509CertChain == null &&
            header.toJSONObject().keys == context.values().keys.plus(setOf("alg", "enc", "typ", "cty"))
        )

        // Values are compared by string form, so a Long 7 from the context matches a 7 whatever
        // numeric type the parser gave it.
        context.values().forEach { (name, value) ->
            require(header.customParams[name].toString() == value.toString())
        }
        encrypted.decrypt(DirectDecrypter(key(groupKey)))
        val signed = JWSObject.parse(encrypted.payload.toString())
        val signedHeader = signed.header
        // The signature is verified last in this chain, after kid has been tied to the trusted
        // fingerprint.
        require(
            signedHeader.toJSONObject().keys == setOf("alg", "typ", "kid") &&
            (signedHeader.algorithm as JWSAlgorithm) == JWSAlgorithm.RS256 &&
            signedHeader.type == SIGNED &&
            signedHeader.keyID == trustedSenderSigning.fingerprint &&
            signed.verify(RSASSAVerifier(trustedSenderSigning.jwk.toPublicJWK()))
        )
        val claims: Map<String, Any?> = JSONObjectUtils.parse(signed.payload.toString(), -1)
        // The claims must equal the context again, which binds the context to the sender's
        // signature and not only to the group key.
        require(claims.keys == context.values().keys + "content")
        context.values().forEach { (name, value) -> require(claims[name].toString() == value.toString()) }
        val content = claims["content"] as String
        require(content.toByteArray().size in 1..MAX_PLAINTEXT)
        return content
    }

    /**
     * The group key is base64url text that must decode to exactly 32 bytes, the key size A256GCM
     * needs for direct encryption.
     */
    private fun key(encoded: String): ByteArray = Base64URL(encoded).decode().also { require(it.size == 32) }

    companion object {
        private val TYPE = JOSEObjectType("ST-ROOM-MESSAGE/1")
        private val SIGNED = JOSEObjectType("ST-ROOM-MESSAGE-SIGNED/1")
        const val MAX_PLAINTEXT = 65_536
        /**
         * The envelope limit is three times the plaintext limit: 3 × 65,536 = 196,608.
         */
        const val MAX_ENVELOPE = 196_608
    }
}
