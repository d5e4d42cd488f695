/*
 * Holds verified plaintext and four reference strings, and toString hides all of them.
 */
package biz.selvitia.app.features.security.crypto

class VerifiedSignedContent(
    val plaintext: String,
    val controlReference: String,
    val editReference: String,
    val reactionReference: String,
    val readReference: String
) {
    override fun toString() = "VerifiedSignedContent([redacted])"
}
