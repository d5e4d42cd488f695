/*
 * Signs a UTF-8 text message with RS256 as a compact JWS, then wraps that JWS in an A256GCM JWE
 * written in the general JSON serialization, and reverses both steps with strict checks. The
 * context header values and three key-fingerprint headers go into both the JWE protected header
 * and the signed payload, and decryption requires both copies to agree. When sender equals
 * recipient, one RSA-OAEP-256 recipient carries alg and kid in the protected header. Otherwise two
 * recipients are encrypted, and decryption expects each to carry its own kid and alg. Both
 * directions enforce MAX_PLAINTEXT and MAX_ENVELOPE.
 */
package biz.selvitia.app.features.security.crypto

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.text.ParseException
import java.util.LinkedList
import java.util.Objects
import com.nimbusds.jose.util.Base64URL
import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JOSEException
import com.nimbusds.jose.crypto.RSAEncrypter
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.Algorithm
import com.nimbusds.jose.JOSEObjectType
import com.nimbusds.jose.util.JSONObjectUtils
import com.nimbusds.jose.crypto.MultiDecrypter
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.JWEObjectJSON
import com.nimbusds.jose.jwk.JWKSet
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.crypto.RSASSASigner
import com.nimbusds.jose.crypto.RSASSAVerifier
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.crypto.MultiEncrypter
import com.nimbusds.jose.Payload
import java.util.regex.Pattern
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.UnprotectedHeader


/**
 * Has no fields; each call builds its own JOSE objects, so calls share no state.
 */
class SignedMessageCipher {

    /**
     * Returns the general JWE JSON string. For a self-message such as sender == recipient == "a",
     * accounts is {"a": key} and one recipient is used.
     */
    fun encrypt(
        context: SecureMessageContext,
        plaintext: String,
        signing: SecureKeyMaterial,
        accounts: Map<String, SecureKeyMaterial>,
    ): String {
        // The key set collapses to one element when sender and recipient are the same id, which
        // the count check further down relies on.
        require(accounts.keys == setOf(context.sender, context.recipient))
        val recipients = accounts.values.toList()
        // Map plus lets the right side win, so a context value under one of the three fingerprint
        // names is replaced by the fingerprint.
        val envelopeHeaders = context.headerValues() + mapOf(
            SENDER_KEY_HEADER to accounts.getValue(context.sender).fingerprint,
            RECIPIENT_KEY_HEADER to accounts.getValue(context.recipient).fingerprint,
            SIGNING_KEY_HEADER to signing.fingerprint,
        )
        val content = plaintext.toByteArray(Charsets.UTF_8)
        // Size is counted in UTF-8 bytes, not characters, and an empty message is rejected.
        require(content.size in 1..MAX_PLAINTEXT)
        require(recipients.size in 1..2)
        // Two accounts sharing one encryption key fail here.
        require(recipients.map { it.fingerprint }.distinct().size == recipients.size)
        // The signer must hold a private key marked for signing, and encryption keys must not be
        // marked for signing.
        require(signing.jwk.isPrivate && signing.signing)
        recipients.forEach { require(!it.signing) }
        require(recipients.size == if (context.sender == context.recipient) 1 else 2)
        val signatureAlgorithm = JWSAlgorithm.RS256
        require(signatureAlgorithm.name != Algorithm.NONE.name) { "The JWS algorithm \"alg\" cannot be \"none\"" }
        // Only alg, typ and kid are set; decryptVerified rejects any other key in this header.
        val signedHeader = JWSHeader(
            signatureAlgorithm,
            SIGNED_TYPE,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            signing.fingerprint,
            true,
            null,
            null,
        )
        // Putting the envelope headers inside the signed payload binds them to the text, so an
        // altered outer header fails the payload comparison on decryption.
        val signedPayload = Payload(
            JSONObjectUtils.toJSONString(
                envelopeHeaders + mapOf("content" to plaintext),
            ),
        )
        val signed = JWSObject(signedHeader, signedPayload)
        signed.sign(RSASSASigner(signing.jwk))
        val sequentialDirectMessage = context.sender == context.recipient
        val headerBuilder: JWEHeader.Builder
        // The single-recipient header names RSA-OAEP-256 and the key id; the two-recipient header
        // leaves alg unset.
        if (sequentialDirectMessage) {
            headerBuilder = JWEHeader.Builder(JWEAlgorithm.RSA_OAEP_256, EncryptionMethod.A256GCM)
            headerBuilder.keyID(recipients.single().fingerprint)
        } else {
            val encryptionMethod = EncryptionMethod.A256GCM
            Objects.requireNonNull(encryptionMethod)
            headerBuilder = JWEHeader.Builder(encryptionMethod)
        }
        headerBuilder.type(TYPE)
        headerBuilder.contentType("JOSE")
        // The custom parameters sit in the protected header, so GCM authenticates them along with
        // the ciphertext.
        envelopeHeaders.forEach { (name, value) -> headerBuilder.customParam(name, value) }
        val encryptedHeader = headerBuilder.build()
        // The JWE payload is the compact JWS string, which is why cty is "JOSE".
        val encrypted = JWEObjectJSON(encryptedHeader, Payload(signed.serialize()))
        if (sequentialDirectMessage) {
            encrypted.encrypt(RSAEncrypter(recipients.single().jwk.toPublicJWK().toRSAPublicKey(), null))
        } else {
            encrypted.encrypt(MultiEncrypter(JWKSet(recipients.map { it.jwk.toPublicJWK() })))
        }

        // General JWE JSON serialization
        val state = encrypted.state
        // Serializing is only meaningful once encrypt has produced a ciphertext, IV and tag.
        if (state != JWEObject.State.ENCRYPTED && state != JWEObject.State.DECRYPTED) {
            throw IllegalStateException("The JWE object must be in an encrypted or decrypted state")
        }
        val encryptedRecipients = encrypted.recipients
        if (encryptedRecipients.isEmpty() ||
            (encryptedRecipients[0].unprotectedHeader == null && encryptedRecipients[0].encryptedKey == null)
        ) {
            throw IllegalStateException("The general JWE JSON serialization requires at least one recipient")
        }
        // The emitted keys must match the set that decryptVerified accepts.
        val json = HashMap<String, Any>()
        json["protected"] = encrypted.header.toBase64URL().toString()
        // No extra AAD is set on this object, so the JSON carries no "aad" member.
        json["ciphertext"] = encrypted.cipherText.toString()
        json["iv"] = encrypted.iv.toString()
        json["tag"] = encrypted.authTag.toString()
        val unprotectedHeader = encrypted.unprotectedHeader
        if (unprotectedHeader != null) {
            val unprotected = HashMap<String, Any?>()
            unprotected.putAll(unprotectedHeader.toJSONObject())
            json["unprotected"] = unprotected
        }
        val recipientObjects = ArrayList<Any>()
        for (recipient in encryptedRecipients) {
            recipientObjects.add(recipient.toJSONObject())
        }
        json["recipients"] = recipientObjects
        val generalJson = JSONObjectUtils.toJSONString(json)
        // Checked after serialization; an oversized result throws IllegalArgumentException instead
        // of being returned.
        require(generalJson.toByteArray(Charsets.UTF_8).size <= MAX_ENVELOPE)
        return generalJson
    }

    /**
     * Returns only the plaintext and discards the derived references.
     */
    fun decrypt(
        context: SecureMessageContext,
        envelope: String,
        ownKey: SecureKeyMaterial,
        trustedSigner: SecureKeyMaterial,
    ): String = decryptVerified(context, envelope, ownKey, trustedSigner).plaintext

    /**
     * Checks run in order: envelope shape, outer header, decryption, inner signature, then
     * payload, and any failure throws.
     */
    fun decryptVerified(
        context: SecureMessageContext,
        envelope: String,
        ownKey: SecureKeyMaterial,
        trustedSigner: SecureKeyMaterial,
    ): VerifiedSignedContent {
        // The own key must be private and for encryption, and the trusted signer must be a signing
        // key.
        require(ownKey.jwk.isPrivate && !ownKey.signing && trustedSigner.signing)

        // Bounding the input size first limits the work done by the JSON parser.
        require(envelope.toByteArray(Charsets.UTF_8).size <= MAX_ENVELOPE)
        val root = JSONObjectUtils.parse(envelope, -1)
        // Exactly these five members are allowed, so an added aad or unprotected member is
        // rejected.
        require(root.keys == setOf("protected", "recipients", "iv", "ciphertext", "tag"))

        @Suppress("UNCHECKED_CAST")
        val recipients = root["recipients"] as List<Map<String, Any?>>
        val sequentialDirectMessage = context.sender == context.recipient
        // The recipient count follows the context: one for a self-message, two otherwise.
        require(recipients.size == if (sequentialDirectMessage) 1 else 2)
        recipients.forEach { recipient ->
            require(recipient.keys.all { it == "header" || it == "encrypted_key" })
            require(recipient["encrypted_key"] is String)
            // A missing per-recipient header counts as empty, which a self-message requires.
            val recipientHeader = recipient["header"] as? Map<*, *> ?: emptyMap<String, Any>()
            if (sequentialDirectMessage) {
                require(recipientHeader.isEmpty())
            } else {
                // Each two-party recipient header must hold exactly a string kid and alg
                // RSA-OAEP-256.
                require(recipientHeader.keys == setOf("kid", "alg"))
                require(recipientHeader["kid"] is String && recipientHeader["alg"] == "RSA-OAEP-256")
            }
        }

        // Parse the general JWE JSON serialization
        val parsedRoot = JSONObjectUtils.parse(envelope, -1)
        if (!parsedRoot.containsKey("protected")) {
            throw ParseException("The JWE protected header mast be present", 0)
        }
        val parsedRecipients = LinkedList<JWEObjectJSON.Recipient>()
        // The second parse rebuilds the JWE from its parts. The protected header's own JSON parse
        // is capped at 20000.
        val protectedPart = JSONObjectUtils.getBase64URL(parsedRoot, "protected")
        // The original base64url text is kept with the parsed header because GCM authenticates
        // those exact bytes.
        val protectedHeader = JWEHeader.parse(JSONObjectUtils.parse(protectedPart.decodeToString(), 20000), protectedPart)
        val unprotectedHeader = UnprotectedHeader.parse(JSONObjectUtils.getJSONObject(parsedRoot, "unprotected"))
        val cipherText = JSONObjectUtils.getBase64URL(parsedRoot, "ciphertext")
        val iv = JSONObjectUtils.getBase64URL(parsedRoot, "iv")
        val authTag = JSONObjectUtils.getBase64URL(parsedRoot, "tag")
        val aad = JSONObjectUtils.getBase64URL(parsedRoot, "aad")
        // The joined header lets each recipient's header be checked for overlap with shared
        // parameters.
        val joinedHeader = protectedHeader.join(unprotectedHeader) as JWEHeader
        if (parsedRoot.containsKey("recipients")) {
            val recipientObjects = JSONObjectUtils.getJSONObjectArray(parsedRoot, "recipients")
            if (recipientObjects == null || recipientObjects.isEmpty()) {
                throw ParseException("The \"recipients\" member must be present in general JSON Serialization", 0)
            }
            for (recipientObject in recipientObjects) {
                val parsedRecipient = JWEObjectJSON.Recipient.parse(recipientObject)
                if (parsedRecipient.unprotectedHeader?.includedParams.orEmpty().any { it in joinedHeader.includedParams }) {
                    throw ParseException("The parameters in the protected header and the unprotected header must be disjoint", 0)
                }
                parsedRecipients.add(parsedRecipient)
            }
        } else {
            val encryptedKey = JSONObjectUtils.getBase64URL(parsedRoot, "encrypted_key")
            parsedRecipients.add(JWEObjectJSON.Recipient(null, encryptedKey))
        }
        val token = JWEObjectJSON(
            protectedHeader,
            cipherText,
            iv,
            authTag,
            parsedRecipients,
            unprotectedHeader,
            aad?.toString()?.toByteArray(StandardCharsets.US_ASCII),
        )

        // Header checks come before decryption, so malformed envelopes never reach the RSA or GCM
        // step.
        val jweHeader = token.header
        if (sequentialDirectMessage) {
            require(jweHeader.algorithm == JWEAlgorithm.RSA_OAEP_256 && jweHeader.keyID == ownKey.fingerprint)
        } else {
            require(jweHeader.algorithm == null)
        }
        require(
            jweHeader.encryptionMethod == EncryptionMethod.A256GCM &&
                jweHeader.type == TYPE &&
                jweHeader.contentType == "JOSE" &&
                jweHeader.x509CertChain == null,
        )
        val keyHeaders = setOf(SENDER_KEY_HEADER, RECIPIENT_KEY_HEADER, SIGNING_KEY_HEADER)
        keyHeaders.forEach {
            // A missing header becomes the text "null" through toString, which fails the
            // 43-character pattern.
            require(Pattern.matches("[A-Za-z0-9_-]{43}", jweHeader.customParams[it].toString()))
        }
        // This key must be either the sender's or the recipient's key as named in the header.
        require(
            listOf(jweHeader.customParams[SENDER_KEY_HEADER], jweHeader.customParams[RECIPIENT_KEY_HEADER])
                .contains(ownKey.fingerprint),
        )
        require(trustedSigner.fingerprint == jweHeader.customParams[SIGNING_KEY_HEADER])
        // The expected values are the context values plus the fingerprints as received, and they
        // are reused against the signed payload.
        val headerValues = context.headerValues() + keyHeaders.associateWith { jweHeader.customParams[it] }
        // Two-party messages expect the header value keys plus enc, typ and cty, and self-messages
        // also expect alg and kid.
        require(jweHeader.toJSONObject().keys == headerValues.keys + setOf("enc", "typ", "cty") + if (sequentialDirectMessage) setOf("alg", "kid") else emptySet())
        require(jweHeader.criticalParams.isNullOrEmpty() && jweHeader.x509CertURL == null && jweHeader.x509CertThumbprint == null && jweHeader.x509CertSHA256Thumbprint == null)
        require(token.recipients.size in 1..2)
        // Values are compared as text, so an Int 5 from the context matches a Long 5 parsed from
        // JSON.
        context.headerValues().forEach { (name, value) ->
            require(jweHeader.customParams[name].toString() == value.toString())
        }

        // The decrypter is built from this account's key, which must unwrap one of the recipients'
        // encrypted keys.
        val decrypter = MultiDecrypter(ownKey.jwk)
        val decrypted = synchronized(token) {
            // Decryption only runs from the encrypted state. Afterward the payload is stored
            // and the state is set to decrypted. Crypto exceptions pass through unchanged, and
            // any other failure is wrapped, so callers see a single exception type.
            token.decrypt(decrypter)
            token.payload
        }
        val signedSerialization = decrypted.toString()
        // The decrypted payload must be a compact JWS; anything else throws while parsing.
        val signed = JWSObject.parse(signedSerialization)
        require(signed.header.algorithm == JWSAlgorithm.RS256 && signed.header.type == SIGNED_TYPE)
        require(signed.header.toJSONObject().keys == setOf("alg", "typ", "kid"))
        require(signed.header.keyID == trustedSigner.fingerprint)
        require(signed.header.criticalParams.isNullOrEmpty() && signed.header.x509CertURL == null && signed.header.x509CertThumbprint == null && signed.header.x509CertSHA256Thumbprint == null)
        // Verification uses only the public half of the trusted signer's key.
        require(signed.verify(RSASSAVerifier(trustedSigner.jwk.toPublicJWK())))

        val payload: Map<String, Any?> = JSONObjectUtils.parse(signed.payload.toString(), -1)
        // The signed payload must repeat every expected header value plus content, and nothing
        // more.
        require(payload.keys == headerValues.keys + "content")
        headerValues.forEach { (name, value) -> require(payload[name].toString() == value.toString()) }
        // A non-string or missing content value throws here instead of being coerced.
        val plaintext = payload["content"]!! as String
        require(plaintext.toByteArray(Charsets.UTF_8).size in 1..MAX_PLAINTEXT)
        // The decoded signature is a working copy of bytes that feeds all four references.
        val signature = signed.signature.decode()

        // Per-purpose reference derived from the signature bytes
        fun reference(domain: String): String =
            MessageDigest.getInstance("SHA-256")
                .apply { update(domain.toByteArray(Charsets.US_ASCII)) }
                .digest(signature)
                .let(Base64URL::encode).toString()

        // The finally block zeroes the signature copy even if hashing or construction throws.
        try {
            // Each reference is SHA-256 over a distinct domain label followed by the signature,
            // base64url-encoded. The four values therefore differ even though they share one
            // signature, and each 32-byte digest becomes 43 characters.
            return VerifiedSignedContent(
                plaintext,
                reference(
                    "selvitia:encrypted-control-reference:1\u0000",
                ),
                reference(
                    "selvitia:encrypted-edit-reference:1\u0000",
                ),
                reference(
                    "selvitia:encrypted-reaction-reference:1\u0000",
                ),
                reference(
                    "selvitia:encrypted-read-reference:1\u0000",
                ),
            )
        } finally {
            // Clears the decoded signature bytes once the references exist.
            signature.fill(0)
        }
    }

    companion object {
        /**
         * Envelope limit in UTF-8 bytes, three times MAX_PLAINTEXT.
         */
        const val MAX_ENVELOPE = 196608
        /**
         * Plaintext limit in UTF-8 bytes, enforced on both encryption and decryption.
         */
        const val MAX_PLAINTEXT = 65536
        /**
         * Outer JWE typ; internal, so other code in the module can read it.
         */
        internal val TYPE = JOSEObjectType("ST-E2EE/1")
        /**
         * Inner JWS typ, checked after decryption.
         */
        private val SIGNED_TYPE = JOSEObjectType("ST-E2EE-SIGNED/1")
        /**
         * The three fingerprint header names appear in both the JWE header and the signed payload.
         */
        private const val SENDER_KEY_HEADER = "st-sek"
        private const val RECIPIENT_KEY_HEADER = "st-rek"
        private const val SIGNING_KEY_HEADER = "st-sk"
    }
}
