package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import java.util.Objects
import unnamed.gn2
import unnamed.ha4
import com.nimbusds.jose.util.JSONObjectUtils as in2
import unnamed.jn2
import unnamed.mb
import unnamed.mn2
import unnamed.mr1
import unnamed.on2
import unnamed.qv
import unnamed.tn2
import unnamed.uf1
import unnamed.um4
import unnamed.un2
import unnamed.vf1
import unnamed.vm4
import unnamed.wn2

/**
 * Signs the plaintext and context with the sender key, then encrypts the signed result under the
 * group key, so the context is bound in both layers.
 */
class RoomMessageCipher {
    fun encrypt(
        context: RoomMessageContext,
        plaintext: String,
        groupKey: String,
        senderSigning: SecureKeyMaterial
    ): String {
        require(senderSigning.signing && senderSigning.jwk.c() && senderSigning.fingerprint == context.senderSigning)
        // Limits count UTF-8 bytes, not characters; empty text is rejected.
        require(plaintext.toByteArray().size in 1..MAX_PLAINTEXT)
        val signingAlgorithm = tn2.f
        require(signingAlgorithm.a != mb.b.a) { "The JWS algorithm \"alg\" cannot be \"none\"" }
        val signed = wn2(
            un2(
                signingAlgorithm,
                SIGNED,
                null, null, null, null, null, null, null, null,
                senderSigning.fingerprint,
                true,
                null,
                null
            ),
            ha4(in2.toJSONString(context.values() + ("content" to plaintext)))
        )
        signed.f(um4(senderSigning.jwk))
        val encryptionAlgorithm = jn2.k
        val encryptionMethod = mr1.k
        require(encryptionAlgorithm.a != mb.b.a) { "The JWE algorithm \"alg\" cannot be \"none\"" }
        Objects.requireNonNull(encryptionMethod)
        // The context travels as custom header parameters; registered header names are rejected.
        var customParams: MutableMap<String, Any>? = null
        for ((name, value) in context.values()) {
            require(name !in mn2.F) { "The parameter name \"$name\" matches a registered name" }
            if (customParams == null) customParams = HashMap()
            customParams[name] = value
        }
        val encrypted = on2(
            mn2(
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
            ha4(signed.e())
        )
        encrypted.d(vf1(key(groupKey)))
        // The size is checked before returning so no oversized envelope leaves; 196,608 is three
        // times MAX_PLAINTEXT, leaving room for the signature, encoding and headers.
        return encrypted.g().also { require(it.toByteArray().size <= MAX_ENVELOPE) }
    }

    fun decrypt(
        context: RoomMessageContext,
        envelope: String,
        groupKey: String,
        trustedSenderSigning: SecureKeyMaterial
    ): String {
        require(trustedSenderSigning.signing && trustedSenderSigning.fingerprint == context.senderSigning)
        require(envelope.toByteArray().size in 1..MAX_ENVELOPE)
        val encrypted = on2.f(envelope)
        val header = encrypted.b
        // Header keys must be exactly the context names plus the four fixed ones; any extra or
        // missing parameter rejects the envelope.
        require(
            (header.a as jn2) == jn2.k &&
                header.p == mr1.k &&
                header.b == TYPE &&
                header.c == "JOSE" &&
                header.t == null &&
            header.f().keys == context.values().keys.plus(setOf("alg", "enc", "typ", "cty"))
        )

        // Values are compared as strings, so a number read back from the header matches the Long
        // in the context whatever type it was parsed as.
        context.values().forEach { (name, value) ->
            require(header.e[name].toString() == value.toString())
        }
        // Decryption runs only after every header check has passed.
        encrypted.b(uf1(key(groupKey)))
        val signed = wn2.d(encrypted.a.toString())
        val signedHeader = signed.b
        // The kid must equal the trusted fingerprint and the signature must verify with that key,
        // so a payload signed by another member fails.
        require(
            signedHeader.f().keys == setOf("alg", "typ", "kid") &&
            (signedHeader.a as tn2) == tn2.f &&
            signedHeader.b == SIGNED &&
            signedHeader.n == trustedSenderSigning.fingerprint &&
            signed.g(vm4(trustedSenderSigning.jwk.f()))
        )
        // The context is checked again inside the signed claims, so an outer header cannot be
        // paired with another signed payload.
        val claims: Map<String, Any?> = in2.parse(signed.a.toString(), -1)
        require(claims.keys == context.values().keys + "content")
        context.values().forEach { (name, value) -> require(claims[name].toString() == value.toString()) }
        val content = claims["content"] as String
        require(content.toByteArray().size in 1..MAX_PLAINTEXT)
        return content
    }

    /**
     * The group key must decode to exactly 32 bytes.
     */
    private fun key(encoded: String): ByteArray = qv(encoded).a().also { require(it.size == 32) }

    companion object {
        private val TYPE = gn2("ST-ROOM-MESSAGE/1")
        private val SIGNED = gn2("ST-ROOM-MESSAGE-SIGNED/1")
        const val MAX_PLAINTEXT = 65_536
        const val MAX_ENVELOPE = 196_608
    }
}
