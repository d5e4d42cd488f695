/*
 * Queues files for a one-to-one chat by passing every argument to
 * manager.encryptedChat.enqueueAttachments and returning its result unchanged.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage

import java.io.File

internal suspend fun enqueueDirectAttachments(
    manager: XmppManager,
    owner: String,
    peer: String,
    files: List<File>,
    replyTo: ChatMessage?,
): Long? = manager.encryptedChat.enqueueAttachments(owner, peer, files, replyTo)
