/*
 * Seals a room group key for one recipient as nested JOSE. The key and its room, incarnation,
 * epoch, manifest and target context are signed as an RS256 JWS with the room creator's private
 * signing key. That compact JWS becomes the payload of an RSA-OAEP-256/A256GCM JWE addressed to
 * the recipient's key fingerprint. The context is repeated in the JWE header so decrypt can reject
 * a mismatched envelope before decrypting. decrypt undoes both layers and requires exact header
 * key sets, the expected algorithms and types, a valid signature from the trusted creator key, and
 * matching context in the header and in the signed payload.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import com.nimbusds.jose.crypto.RSADecrypter
import com.nimbusds.jose.crypto.RSAEncrypter
import com.nimbusds.jose.Algorithm
import com.nimbusds.jose.JOSEObjectType
import com.nimbusds.jose.util.JSONObjectUtils
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.RSASSASigner
import com.nimbusds.jose.crypto.RSASSAVerifier

class RoomKeyGrantCipher {
    fun encrypt(
        room: String,
        incarnation: Long,
        groupEpoch: Long,
        manifest: String,
        target: String,
        accountEpoch: Long,
        groupKey: String,
        recipient: SecureKeyMaterial,
        creatorSigning: SecureKeyMaterial
    ): String {
        validate(room, incarnation, groupEpoch, manifest, target, accountEpoch, groupKey)
        // The recipient must be a non-signing (encryption) key, and the creator key must be a
        // private signing key, because RSASSASigner needs the private part.
        require(!recipient.signing && creatorSigning.signing && creatorSigning.jwk.isPrivate)
        val payload = mapOf(
            "room" to room,
            "incarnation" to incarnation,
            "group_epoch" to groupEpoch,
            "manifest" to manifest,
            "target" to target,
            "account_epoch" to accountEpoch,
            "key" to groupKey
        )
        val signingAlg = JWSAlgorithm.RS256
        // A signed header may never carry the "none" algorithm
        require(signingAlg.name != Algorithm.NONE.name) { "The JWS algorithm \"alg\" cannot be \"none\"" }
        // Apart from the payload-encoding flag, the positional arguments set only the algorithm,
        // the type and the key ID (the creator's fingerprint). This matches the alg/typ/kid set
        // that decrypt requires.
        val signed = JWSObject(
            JWSHeader(
                signingAlg,
                SIGNED,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                creatorSigning.fingerprint,
                true,
                null,
                null
            ),
            Payload(JSONObjectUtils.toJSONString(payload))
        ).also { it.sign(RSASSASigner(creatorSigning.jwk)) }
        // The context parameters set below are repeated in the signed payload. A reader can
        // compare them with what it expects without decrypting.
        val header = JWEHeader.Builder(JWEAlgorithm.RSA_OAEP_256, EncryptionMethod.A256GCM)
        header.type(TYPE)
        // Content type JOSE marks the encrypted payload as a nested JOSE object, here the compact
        // JWS.
        header.contentType("JOSE")
        header.keyID(recipient.fingerprint)
        header.customParam("room", room)
        header.customParam("incarnation", incarnation)
        header.customParam("group_epoch", groupEpoch)
        header.customParam("manifest", manifest)
        header.customParam("target", target)
        header.customParam("account_epoch", accountEpoch)
        val envelope = JWEObject(header.build(), Payload(signed.serialize()))
        // Passing null as the content encryption key lets the library generate a fresh one for
        // each envelope.
        envelope.encrypt(RSAEncrypter(recipient.jwk.toRSAPublicKey(), null))
        val text = envelope.serialize()
        // 24 * 1_024 = 24576 bytes. It is the same cap decrypt applies before parsing and
        // RoomKeyPage.parse applies to each sealed value.
        require(text.toByteArray(Charsets.UTF_8).size <= 24 * 1_024)
        return text
    }

    fun decrypt(
        room: String,
        incarnation: Long,
        groupEpoch: Long,
        manifest: String,
        target: String,
        accountEpoch: Long,
        envelope: String,
        ownKey: SecureKeyMaterial,
        trustedCreatorSigning: SecureKeyMaterial
    ): String {
        // The size is checked before parsing, so an oversized envelope is never parsed at all.
        require(envelope.toByteArray(Charsets.UTF_8).size <= 24 * 1_024)
        val outer = JWEObject.parse(envelope)
        // Numbers are compared as strings so the check does not depend on the numeric type the
        // JSON parser returns. For example, a parsed 5 matches incarnation 5L.
        require(outer.header.toJSONObject().keys == setOf(
            "alg",
            "enc",
            "typ",
            "cty",
            "kid",
            "room",
            "incarnation",
            "group_epoch",
            "manifest",
            "target",
            "account_epoch"
        ) && outer.header.algorithm == JWEAlgorithm.RSA_OAEP_256 && outer.header.encryptionMethod == EncryptionMethod.A256GCM &&
            outer.header.type == TYPE && outer.header.contentType == "JOSE" &&
            outer.header.keyID == ownKey.fingerprint &&
            outer.header.customParams["room"] == room && outer.header.customParams["manifest"] == manifest &&
            outer.header.customParams["target"] == target &&
            outer.header.customParams["incarnation"].toString() == incarnation.toString() &&
            outer.header.customParams["group_epoch"].toString() == groupEpoch.toString() &&
            outer.header.customParams["account_epoch"].toString() == accountEpoch.toString())
        // Decryption runs only after every header check has passed.
        outer.decrypt(RSADecrypter(ownKey.jwk))
        val inner = JWSObject.parse(outer.payload.toString())
        // The signature is verified with only the public half of the trusted creator key. The kid
        // must also name that key, so a grant signed by any other key fails.
        require(inner.header.toJSONObject().keys == setOf("alg", "typ", "kid") &&
            inner.header.algorithm == JWSAlgorithm.RS256 && inner.header.type == SIGNED &&
            inner.header.keyID == trustedCreatorSigning.fingerprint &&
            inner.verify(RSASSAVerifier(trustedCreatorSigning.jwk.toPublicJWK())))
        // A size limit of -1 means no parser limit; the 24576-byte envelope cap already bounds the
        // input.
        val value: Map<String, Any?> = JSONObjectUtils.parse(inner.payload.toString(), -1)
        require(value.keys == setOf(
            "room",
            "incarnation",
            "group_epoch",
            "manifest",
            "target",
            "account_epoch",
            "key"
        ))
        // A non-string key throws ClassCastException rather than failing a require.
        val key = value["key"] as String
        // This also checks that the decrypted key is 43 unpadded base64url characters, which is 32
        // bytes.
        validate(room, incarnation, groupEpoch, manifest, target, accountEpoch, key)
        // The signed payload must carry the caller's context too. A validly signed grant for
        // another room, epoch or target is rejected even if its outer header was matched to the
        // caller.
        require(value["room"] == room && value["manifest"] == manifest &&
            value["target"] == target &&
            value["incarnation"].toString() == incarnation.toString() &&
            value["group_epoch"].toString() == groupEpoch.toString() &&
            value["account_epoch"].toString() == accountEpoch.toString())
        return key
    }

    private fun validate(
        room: String,
        incarnation: Long,
        groupEpoch: Long,
        manifest: String,
        target: String,
        accountEpoch: Long,
        key: String
    ) {
        // Room and target IDs must be 3 to 3071 characters long, contain '@' and contain no '/'.
        require(room.length in 3..3_071 && room.contains('@') && !room.contains('/'))
        require(incarnation > 0 && groupEpoch > 0 && accountEpoch > 0)
        // Manifest fingerprints and keys share one format of exactly 43 characters from the
        // base64url alphabet.
        require("[A-Za-z0-9_-]{43}".toRegex().matches(manifest))
        require(target.length in 3..3_071 && target.contains('@') && !target.contains('/'))
        require("[A-Za-z0-9_-]{43}".toRegex().matches(key))
    }

    companion object {
        /**
         * The outer JWE type and the inner JWS type differ, so one layer cannot be accepted in
         * place of the other.
         */
        private val TYPE = JOSEObjectType("ST-ROOM-GRANT/1")
        private val SIGNED = JOSEObjectType("ST-ROOM-GRANT-SIGNED/1")
    }
}
