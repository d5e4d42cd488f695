/*
 * Deletes a message's stored encrypted attachment files unless the database already holds an
 * outgoing row for the same owner, peer and stanza id.
 */
package biz.selvitia.app.features.security.messages

private class EnqueueAttachmentsCleanup(
        private val transport: DirectEncryptedChatTransport,
        private val owner: String,
        private val peer: String,
        private val stanzaId: String,
        private val files: EncryptedAttachmentFiles,
        private val attachments: List<EncryptedAttachment>,
) {
    // Drops the stored attachment files when no outgoing message with this stanza id exists.
    suspend fun run(): Result<Unit> = runCatching {
        if (transport.database.chatMessageDao().findDirectionalStanza(
                owner,
                peer,
                stanzaId,
                true,
            ) == null
        ) {
            // When a matching row is found, the files are left as they are. Exceptions from the
            // lookup or the removal come back as a failed Result instead of being thrown.
            files.remove(owner, attachments)
        }
    }
}
