/*
 * Removes an account's encrypted attachment files when no stored message for this peer and stanza
 * id still refers to them.
 */
package biz.selvitia.app.features.security.messages

internal class AttachmentStanzaCleanup(
    private val transport: DirectEncryptedChatTransport,
    private val owner: String,
    private val peer: String,
    private val stanzaId: String,
    private val files: EncryptedAttachmentFiles,
    private val attachments: List<EncryptedAttachment>,
) {
    /**
     * Exceptions from the lookup or the removal come back as a failed Result.
     */
    suspend fun run(): Result<Unit> = runCatching {
        if (transport.database.chatMessageDao().findDirectionalStanza(owner, peer, stanzaId, true) == null) {
            files.remove(owner, attachments)
        }
    }
}
