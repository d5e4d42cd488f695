/*
 * Wipes an account's local data in three steps: its stored messages, then its encrypted attachment
 * files, then its protected key files.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore
import biz.selvitia.app.features.security.messages.EncryptedAttachmentFiles

internal class DeleteAccountCleanup(
    private val manager: XmppManager,
    private val owner: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        manager.chatMessageDao.deleteAllMessages(owner)
        EncryptedAttachmentFiles(manager.context).discardOwner(owner)
        // Key files are removed last, after the messages and attachments they relate to.
        ProtectedKeyFileStore.deleteExistingAccount(manager.context, owner)
    }
}
