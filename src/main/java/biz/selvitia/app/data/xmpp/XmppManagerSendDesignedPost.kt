/*
 * Sends a designed post either in plain form with uploaded images or through the encrypted outbox,
 * for a direct chat or a room. Every input limit is checked before any work starts. The nested
 * current() check runs again after each suspending step, so a changed or logged-out session aborts
 * the send with IllegalStateException.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.messageactions.EncryptedNavigationActions
import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.messageactions.post.PostDocument
import biz.selvitia.app.features.messageactions.post.PostKind
import biz.selvitia.app.features.security.control.ConversationSendMode
import biz.selvitia.app.features.security.control.EncryptionConversationKey
import biz.selvitia.app.features.security.rooms.RoomEncryptedContent
import java.io.File
import org.jivesoftware.smack.AbstractXMPPConnection

/**
 * Sends a designed post. When the conversation does not require protection the
 * attached images are uploaded and their references written into the post;
 * otherwise the post body and its attachments go through the encrypted outbox.
 */
suspend fun XmppManager.sendDesignedPostBody(
    to: String, document: PostDocument,
    attachments: List<File>, buttons: List<MessageAction>,
    isGroup: Boolean, expectedAccountJid: String,
    expectedConnection: AbstractXMPPConnection, reply: ChatMessage?
) {
    // The session must still be the one the send was started on.
    fun current() {
        check(connection === expectedConnection && expectedConnection.isAuthenticated && currentAccountJid() == expectedAccountJid)
    }

    current()
    require(!PlatformConversation.isPlatformNotice(to))
    // The images list must start empty because the plain path fills it from uploads. Files match
    // IMAGE blocks one to one, so a post with two IMAGE blocks needs exactly two files, and at
    // most six are allowed.
    require(document.images.isEmpty() && attachments.size <= 6 && attachments.size == document.blocks.count { it.kind == PostKind.IMAGE })
    // Each file must be a regular file between 1 and 8,000,000 bytes, so empty files are rejected.
    require(attachments.all { it.isFile && it.length() in 1..8_000_000L })
    // Six files of 8,000,000 bytes each pass the per-file limit but total 48,000,000, which fails
    // this cap.
    require(attachments.sumOf { it.length() } <= 32_000_000L)
    // Button ids collected from the blocks, in block order, must equal the ids of the given
    // buttons in the same order, duplicates included.
    require(document.blocks.flatMap { it.buttons } == buttons.map { it.id })
    // This body is encoded without image references and is used only by the protected paths.
    val body = document.encode()
    val account = expectedAccountJid
    // This stays null when there are no buttons; otherwise it is built from the account's local
    // part, the text before '@'.
    val navigationActions = buttons.takeIf { it.isNotEmpty() }?.let {
        EncryptedNavigationActions.create(account.substringBefore('@'), it)
    }
    val normalizedTarget = if (isGroup) normalizeRoomJid(to) else normalizeConversationId(to, false)
    // A direct chat is protected when its send mode is ENCRYPTED or when encryptedChat reports
    // that protection is required.
    val protectedPolicy = if (isGroup) encryptedRoomRequiresProtection(account, normalizedTarget)
    else sendEncryptionModes.value[EncryptionConversationKey(account, normalizedTarget, group = false)] == ConversationSendMode.ENCRYPTED || encryptedChat.requiresProtection(account, normalizedTarget)
    current()
    if (!protectedPolicy) {
        // Not protected: upload the images now and send the post in plain form.
        val uploaded = attachments.map { current(); mediaHandler.uploadAccountAsset(it, account).also { current() } }
        // The copy writes the uploaded references in attachment order.
        val transformedBody = document.copy(images = uploaded).encode()
        current()
        if (isGroup) mucHandler.sendGroupMessage(normalizedTarget, transformedBody, replyTo = reply, expectedOwner = account, actionButtons = buttons)
        else chatHandler.sendMessage(normalizedTarget, transformedBody, replyTo = reply, expectedOwnerJid = account, actionButtons = buttons)
        return
    }
    // Protected: the body and any attachments are queued in the encrypted outbox.
    if (!isGroup) {
        // requireNotNull throws IllegalArgumentException on a null result, so nothing is
        // dispatched.
        val value = if (attachments.isEmpty()) requireNotNull(encryptedChat.enqueueIfProtected(account, normalizedTarget, body, reply, navigationActions = navigationActions))
        else requireNotNull(encryptedChat.enqueueAttachments(account, normalizedTarget, attachments, reply, body, navigationActions))
        current()
        dispatchEncrypted(account, value)
    } else {
        // Text-only room posts are staged directly, and the returned value is used as the message
        // id.
        val value = if (attachments.isEmpty()) encryptedRoomStore(account).stage(normalizedTarget, RoomEncryptedContent(body, reply = encryptedRoomReply(account, normalizedTarget, reply), actions = navigationActions))
        else requireNotNull(enqueueEncryptedRoomAttachments(account, normalizedTarget, attachments, reply, body, navigationActions))
        current()
        dispatchEncryptedRoom(account, normalizedTarget, messageId = value)
    }
}
