/*
 * Pairs a ciphertext with the context it was sealed under. The private constructor means instances
 * come only from seal.
 */
package biz.selvitia.app.features.security.outbox

import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.crypto.SecureMessageContext
import biz.selvitia.app.features.security.crypto.SignedMessageCipher
import biz.selvitia.app.features.security.messages.EncryptedTextContent

class PreparedEncryptedMessage private constructor(
    val context: SecureMessageContext,
    val ciphertext: String,
) {
    override fun toString(): String = "PreparedEncryptedMessage([redacted])"

    companion object {
        internal fun seal(
            context: SecureMessageContext,
            content: EncryptedTextContent,
            signer: SecureKeyMaterial,
            accounts: Map<String, SecureKeyMaterial>,
        ): PreparedEncryptedMessage {
            val plaintext = content.encode()
            // The encoded plaintext is decoded again against the context's sender and recipient
            // before encryption. Content that decode rejects therefore fails before any ciphertext
            // is produced.
            EncryptedTextContent.decode(plaintext, context.sender, context.recipient)
            return PreparedEncryptedMessage(
                context = context,
                ciphertext = SignedMessageCipher().encrypt(context, plaintext, signer, accounts),
            )
        }
    }
}
