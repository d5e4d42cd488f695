/*
 * Queues files as encrypted attachments for a direct chat with peer and returns the Long that the
 * transport gives.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.messages.DirectEncryptedChatTransport
import java.io.File

internal suspend fun XmppManager.uploadAndSendDirectFiles(
    owner: String,
    peer: String,
    files: List<File>,
    replyTo: ChatMessage?,
): Long {
    val transport: DirectEncryptedChatTransport = encryptedChat
    // A null result from the transport throws IllegalArgumentException.
    return requireNotNull(transport.enqueueAttachments(owner, peer, files, replyTo))
}
