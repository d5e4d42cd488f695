/*
 * Produces an RS256 compact JWS proving that a device authorized one action on one resource. The
 * claims bind host, owner, resource, device, action, nonce and revision to a SHA-256 digest of the
 * encoded payload, so the proof cannot be moved to a different body. The header carries a fixed
 * proof type and puts the signing key's fingerprint in the key ID.
 */
package biz.selvitia.app.features.security.crypto

import java.security.MessageDigest
import com.nimbusds.jose.JOSEObjectType
import com.nimbusds.jose.Payload
import com.nimbusds.jose.util.JSONObjectUtils
import com.nimbusds.jose.Algorithm
import com.nimbusds.jose.util.Base64URL
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.crypto.RSASSASigner
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject

class DeviceProofSigner {
    fun sign(
        host: String,
        owner: String,
        resource: String,
        device: String,
        action: String,
        nonce: String,
        revision: Long,
        encodedPayload: String,
        signing: SecureKeyMaterial,
    ): String {
        // Revision must not be negative, the nonce must be 32 to 128 characters and the resource
        // must not be blank.
        require(revision >= 0L && nonce.length in 32..128 && resource.isNotBlank())
        val digest = MessageDigest.getInstance("SHA-256").digest(encodedPayload.toByteArray())
        // linkedMapOf keeps the claims in this order, so the same inputs always give the same JSON
        // text.
        val payload = linkedMapOf<String, Any>(
            "host" to host, "owner" to owner, "resource" to resource,
            "device" to device, "action" to action, "nonce" to nonce,
            "revision" to revision, "sha256" to Base64URL.encode(digest).toString(),
        )
        require(JWSAlgorithm.RS256.name != Algorithm.NONE.name) { "The JWS algorithm \"alg\" cannot be \"none\"" }
        // Positional arguments: the eight nulls fill the unused header fields, so the fingerprint
        // lands in the key ID slot.
        val header = JWSHeader(
            JWSAlgorithm.RS256,
            JOSEObjectType("ST-DEVICE-PROOF/1"),
            null, null, null, null, null, null, null, null,
            signing.fingerprint,
            true,
            null, null,
        )
        return JWSObject(header, Payload(JSONObjectUtils.toJSONString(payload))).apply {
            sign(RSASSASigner(signing.jwk))
        }.serialize()
    }
}
