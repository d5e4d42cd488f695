/*
 * Deletes an owner's stored messages and encrypted attachment files, and fails the check if the
 * authenticated account has changed.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.messages.EncryptedAttachmentFiles

internal suspend fun XmppManager.clearOwnerChats(owner: String): Boolean {
    check(_authenticatedUserJid.value == owner) { "chat_clear_owner_changed" }
    chatMessageDao.deleteAllMessages(owner)
    return EncryptedAttachmentFiles(context).discardOwner(owner)
}
