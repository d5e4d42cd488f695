/*
 * Deletes an owner's stored messages and discards their encrypted attachment files, but only while
 * that owner is still the authenticated account.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.messages.EncryptedAttachmentFiles

internal class ClearAllChatsOwnerCheck(
    private val manager: XmppManager,
    private val owner: String
) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean {
        // If the signed-in account changed after the clear was requested, this throws rather than
        // deleting another account's data.
        if (manager._authenticatedUserJid.value != owner) {
            throw IllegalStateException("chat_clear_owner_changed")
        }
        manager.chatMessageDao.deleteAllMessages(owner)
        // The Boolean result comes from the attachment discard, not from the message deletion.
        return EncryptedAttachmentFiles(manager.context).discardOwner(owner)
    }
}
