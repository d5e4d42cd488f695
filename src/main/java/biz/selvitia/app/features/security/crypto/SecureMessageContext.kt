/*
 * Holds the addressing fields of one message and rejects bad values in the constructor, so every
 * instance has passed validateFields.
 */
package biz.selvitia.app.features.security.crypto

data class SecureMessageContext(val sender: String, val recipient: String, val stanzaId: String, val senderEpoch: Long = 1, val recipientEpoch: Long = 1) {
    init {
        validateFields()
    }

    private fun validateFields() {
        // Addresses must be 3 to 3071 UTF-8 bytes and stanza ids 1 to 256 bytes.
        require(sender.toByteArray().size in 3..<3072 && recipient.toByteArray().size in 3..<3072 && sender.contains('@') && recipient.contains('@') && "/" !in sender && "/" !in recipient && stanzaId.toByteArray().size in 1..<257 && senderEpoch > 0 && recipientEpoch > 0)
        // NUL, CR and LF are refused in every text field.
        listOf(sender, recipient, stanzaId).forEach { require("\u0000" !in it && "\r" !in it && "\n" !in it) }
    }

    /**
     * The st-v header is always 1.
     */
    internal fun headerValues(): Map<String, Any> = mapOf("st-from" to sender, "st-to" to recipient, "st-id" to stanzaId, "st-v" to 1, "st-se" to senderEpoch, "st-re" to recipientEpoch)
}
