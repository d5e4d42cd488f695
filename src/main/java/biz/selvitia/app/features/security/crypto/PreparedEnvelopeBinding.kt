/*
 * Checks that a serialized JWE envelope was built for the given message context and epoch keys,
 * and throws on any mismatch. requireMatches first ties both epochs to the context. It then bounds
 * the envelope size and parses its JSON. Next it compares the protected header against the context
 * values plus the three key fingerprints. Last it checks the recipients: a self message needs one
 * recipient under a shared alg and kid, while any other message needs two recipient headers that
 * name both encryption fingerprints. PeerKeys.same decides whether own and peer describe identical
 * epoch keys.
 */
package biz.selvitia.app.features.security.crypto

import com.nimbusds.jose.util.JSONObjectUtils
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.util.Base64URL

object PreparedEnvelopeBinding {
    object PeerKeys {
        fun same(first: PublicAccountEpoch, second: PublicAccountEpoch) = first.epoch == second.epoch &&
            first.encryption.fingerprint == second.encryption.fingerprint &&
            first.signing.fingerprint == second.signing.fingerprint &&
            first.certificate == second.certificate
    }

    fun requireMatches(
        context: SecureMessageContext,
        envelope: String,
        own: PublicAccountEpoch,
        peer: PublicAccountEpoch,
    ) {
        require(own.owner == context.sender && peer.owner == context.recipient &&
            own.epoch == context.senderEpoch && peer.epoch == context.recipientEpoch)
        // The limit counts UTF-8 bytes, not characters, so multibyte text counts fully against
        // MAX_ENVELOPE.
        val size = envelope.toByteArray(Charsets.UTF_8).size
        require(size in 1..SignedMessageCipher.MAX_ENVELOPE)
        val envelopeFields = JSONObjectUtils.parse(envelope, -1)
        // The exact key set allows only the general JSON serialization with these members, and no
        // other member such as an unprotected header.
        require(envelopeFields.keys == setOf("protected", "recipients", "iv", "ciphertext", "tag"))
        val encodedProtected = envelopeFields["protected"] as String
        require(encodedProtected.length in 1..32_768)
        val bytes = Base64URL(encodedProtected)
        val protectedHeader = JWEHeader.parse(JSONObjectUtils.parse(bytes.decodeToString(), 20000), bytes)
        val policy = protectedHeader.algorithm
        val expectedProtected = context.headerValues() + mapOf(
            "st-sek" to own.encryption.fingerprint,
            "st-rek" to peer.encryption.fingerprint,
            "st-sk" to own.signing.fingerprint,
        )
        val selfMessage = context.sender == context.recipient
        // For a self message, alg and kid sit in the protected header. Otherwise they appear only
        // in each recipient header.
        val expectedFields = expectedProtected.keys + setOf("enc", "typ", "cty") + if (selfMessage) setOf("alg", "kid") else emptySet()
        require(protectedHeader.toJSONObject().keys == expectedFields &&
            protectedHeader.type == SignedMessageCipher.TYPE && protectedHeader.contentType == "JOSE" &&
            protectedHeader.encryptionMethod == EncryptionMethod.A256GCM &&
            protectedHeader.x509CertChain == null && (protectedHeader.criticalParams as Collection<*>?).isNullOrEmpty())
        // Each value is compared by its string form, so the parsed header value and the expected
        // value need not share a type.
        expectedProtected.forEach { (name, value) ->
            require(protectedHeader.customParams[name]!!.toString() == value.toString())
        }
        val outerRecipients = envelopeFields["recipients"] as List<Map<String, Any?>>
        if (selfMessage) {
            // A message to oneself carries a single recipient encrypted to the own key.
            require(PeerKeys.same(own, peer) && policy == JWEAlgorithm.RSA_OAEP_256 && protectedHeader.keyID == own.encryption.fingerprint &&
                outerRecipients.size == 1)
            val recipient = outerRecipients.single()
            require((recipient.keys == setOf("encrypted_key") || recipient.keys == setOf("header", "encrypted_key")) &&
                recipient["encrypted_key"] as? String != null &&
                (!recipient.containsKey("header") ||
                    (recipient["header"] as Map<*, *>).isEmpty()))
        } else {
            // Each recipient carries its own algorithm, so the protected header must have none.
            require(policy == null && outerRecipients.size == 2)
            val recipientKids = outerRecipients.map { recipient ->
                require(recipient.keys == setOf("header", "encrypted_key") &&
                    recipient["encrypted_key"] as? String != null)
                val header = recipient["header"] as Map<*, *>
                require(header.keys == setOf("kid", "alg") &&
                    header["alg"] == "RSA-OAEP-256")
                header["kid"] as String
            }
            // Both fingerprints must appear once each, so equal own and peer fingerprints fail
            // here.
            require(recipientKids.toSet() == setOf(own.encryption.fingerprint, peer.encryption.fingerprint) &&
                recipientKids.distinct().size == 2)
        }
    }
}
