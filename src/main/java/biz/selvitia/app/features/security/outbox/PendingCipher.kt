/*
 * Holds one outbox message's ids and ciphertext, plus a Base64URL SHA-256 digest of that
 * ciphertext. request() builds the peer, stanza id and digest map that is both sent to the server
 * and matched against its reply.
 */
package biz.selvitia.app.features.security.outbox

import com.nimbusds.jose.util.Base64URL

class PendingCipher(
    val messageId: Long,
    val peer: String,
    val stanzaId: String,
    val ciphertext: String,
) {
    val digest: String = Base64URL.encode(
        java.security.MessageDigest
            .getInstance("SHA-256")
            .digest(ciphertext.toByteArray(Charsets.UTF_8)),
    ).toString()

    fun request(): Map<String, String> = mapOf(
        "peer" to peer,
        "id" to stanzaId,
        "digest" to digest,
    )

    override fun toString(): String = "PendingCipher([redacted])"
}
