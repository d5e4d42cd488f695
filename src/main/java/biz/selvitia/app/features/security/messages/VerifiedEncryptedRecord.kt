/*
 * In-memory record of a verified encrypted message: its content, context, ciphertext and reference
 * strings.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.features.security.crypto.SecureMessageContext

class VerifiedEncryptedRecord(val content: EncryptedTextContent, val reference: String, val context: SecureMessageContext, val ciphertext: String, val editReference: String, val reactionReference: String, val readReference: String) {
    /**
     * Hides every field, so logging a record prints no message data.
     */
    override fun toString() = "VerifiedEncryptedRecord([redacted])"
}
