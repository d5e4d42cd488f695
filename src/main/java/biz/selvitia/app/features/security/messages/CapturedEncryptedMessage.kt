/*
 * Pairs a chat message with its optional ciphertext and control reference. toString hides every
 * field.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.features.chat.model.ChatMessage

class CapturedEncryptedMessage(
    val message: ChatMessage,
    val ciphertext: String?,
    val controlReference: String? = null,
) {
    override fun toString(): String = "CapturedEncryptedMessage([redacted])"
}
