/*
 * Sends file attachments to a direct chat or a room, but only while the expected account is still
 * the signed-in one. Protected conversations hand two things to attachmentSubmissions: the
 * upload-and-send work, and a callback that takes the resulting message id and dispatches the
 * encrypted room or direct message. All other conversations go straight to mediaHandler.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.R
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.control.ConversationSendMode
import biz.selvitia.app.features.security.control.EncryptionConversationKey
import java.io.File
import java.util.concurrent.CancellationException

internal suspend fun XmppManager.uploadAndSendFilesChecked(expectedOwner: String?, targetJid: String, groupChat: Boolean, files: List<File>, replyTo: ChatMessage?): Boolean {
    // A null owner, or an account switch since the request, returns false before any upload
    // starts.
    val owner = expectedOwner ?: return false
    if (owner != currentAccountJid()) return false
    try {
        // The normalized conversation id is used for the protection checks and the protected
        // paths, while the plain path gets the raw targetJid.
        val conversationKey = normalizeConversationId(targetJid, groupChat)
        // Protected conversations send attachments through the owned submission instead of the plain media path.
        if (groupChat) {
            // A room takes the protected path only when the room requires protection; otherwise it
            // falls through to the plain media path.
            if (encryptedRoomRequiresProtection(owner, conversationKey)) {
                return attachmentSubmissions.submit(owner, { uploadAndSendRoomFiles(owner, conversationKey, files, replyTo) }, { messageId: Long -> dispatchRoomCallback(this, owner, conversationKey, messageId) })
            }
        } else if (sendEncryptionModes.value[EncryptionConversationKey(owner, conversationKey, false)] == ConversationSendMode.ENCRYPTED || encryptedChat.requiresProtection(owner, conversationKey)) {
            return attachmentSubmissions.submit(owner, { uploadAndSendDirectFiles(owner, conversationKey, files, replyTo) }, { messageId: Long -> dispatchDirectCallback(this, owner, messageId) })
        }
        return mediaHandler.uploadAndSendFiles(targetJid, files, groupChat, replyTo, owner)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that it doesn't turn into a false result or an error
        // message.
        throw e
    } catch (exception: Exception) {
        // The error shows only if the same account is still active, so a failure after switching
        // accounts stays silent.
        if (currentAccountJid() == owner) showPrivacyError(R.string.encryption_attachment_failed)
        return false
    }
}

private fun dispatchRoomCallback(manager: XmppManager, accountJid: String, roomJid: String, messageId: Long) {
    manager.dispatchEncryptedRoom(accountJid, roomJid, false, null, messageId)
}

private fun dispatchDirectCallback(manager: XmppManager, accountJid: String, messageId: Long) {
    manager.dispatchEncrypted(accountJid, messageId)
}
