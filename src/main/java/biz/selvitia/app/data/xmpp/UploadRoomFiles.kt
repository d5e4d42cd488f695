/*
 * Queues files as encrypted room attachments and returns the resulting Long; a null result throws
 * IllegalArgumentException.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import java.io.File

internal suspend fun XmppManager.uploadAndSendRoomFiles(
    owner: String,
    peer: String,
    files: List<File>,
    replyTo: ChatMessage?,
): Long =
    requireNotNull(enqueueEncryptedRoomAttachments(owner, peer, files, replyTo))
