/*
 * Room counterpart of the direct helper: forwards owner, peer, files and reply target to
 * enqueueEncryptedRoomAttachments, returning its value.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage

import java.io.File

internal suspend fun enqueueRoomAttachments(
    manager: XmppManager,
    owner: String,
    peer: String,
    files: List<File>,
    replyTo: ChatMessage?,
): Long? = manager.enqueueEncryptedRoomAttachments(owner, peer, files, replyTo)
