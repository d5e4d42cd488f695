package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.xmpp.MessageCorrectionExtension
import biz.selvitia.app.core.util.xmpp.MessageRetractionExtension
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.messageactions.post.PostDocument
import java.io.File
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message
import org.jxmpp.jid.impl.JidCreate

// The conversation members whose path differs for protected (end-to-end encrypted) conversations:
// plain ones go to the handlers or the stanza, protected ones to the encrypted bodies.

private fun legacyLocalPart(conversation: String): String =
    if ('/' in conversation) "" else conversation.substringBefore('@')

internal suspend fun XmppManager.sendMessageImpl(toJid: String, text: String, replyTarget: ChatMessage? = null) =
    sendMessageBody(toJid, null, text, replyTarget) {}

/** Marks the conversation read here and tells the peer (displayed marker, encrypted when protected). */
internal fun XmppManager.markConversationMessagesAsReadImpl(jid: String, isGroupChat: Boolean) {
    val owner = currentAccountJid() ?: return
    val conversation = normalizeConversationId(jid, isGroupChat)
    scope.launch {
        chatMessageDao.markMessagesAsReadForContactVariants(jid, conversation, legacyLocalPart(conversation), owner)
        val encrypted = runCatching { markEncryptedDisplayedBlock(isGroupChat, owner, conversation) }.getOrDefault(false)
        if (!encrypted) runCatching { sendDisplayedMarkerBlock(conversation, isGroupChat) }
    }
}

/** Retracts an own message (XEP-0424); protected conversations queue an encrypted retraction. */
internal suspend fun XmppManager.retractMessageImpl(jid: String, isGroupChat: Boolean, stanzaId: String): Boolean {
    val owner = currentAccountJid() ?: return false
    val conversation = normalizeConversationId(jid, isGroupChat)
    val original = chatMessageDao.findMessageReplica(owner, conversation, stanzaId, "", true)
    if (original?.isEncrypted == true) {
        return if (isGroupChat) submitRetraction(encryptionOwner(), original, conversation)
        else retractMessageTask(encryptionOwner(), original, conversation)
    }
    val active = connection?.takeIf { it.isAuthenticated } ?: return false
    val message = active.stanzaFactory.buildMessageStanza()
        .to(JidCreate.from(conversation))
        .ofType(if (isGroupChat) Message.Type.groupchat else Message.Type.chat)
        .addExtension(MessageRetractionExtension(stanzaId))
        .build()
    runInterruptible { active.sendStanza(message) }
    // A room reflects the retraction back; a direct one is applied here.
    if (!isGroupChat) chatMessageDao.mutateReplica(owner, conversation, stanzaId, true, false, "", true, owner, "", false)
    return true
}

/** Replaces the text of an own message (XEP-0308); protected conversations queue an encrypted edit. */
internal suspend fun XmppManager.correctMessageImpl(peerJid: String, isGroupChat: Boolean, originalStanzaId: String, newText: String): Boolean {
    val owner = currentAccountJid() ?: return false
    val conversation = normalizeConversationId(peerJid, isGroupChat)
    val original = chatMessageDao.findMessageReplica(owner, conversation, originalStanzaId, "", true)
    if (original?.isEncrypted == true) {
        return if (isGroupChat) {
            coroutineScope { CorrectMessageSubmit(this@correctMessageImpl, encryptionOwner(), original, newText, conversation)(this) }
        } else {
            editEncryptedMessage(encryptionOwner(), conversation, original.id, newText)
        }
    }
    val active = connection?.takeIf { it.isAuthenticated } ?: return false
    val message = active.stanzaFactory.buildMessageStanza()
        .to(JidCreate.from(conversation))
        .ofType(if (isGroupChat) Message.Type.groupchat else Message.Type.chat)
        .setBody(newText)
        .addExtension(MessageCorrectionExtension(originalStanzaId))
        .build()
    runInterruptible { active.sendStanza(message) }
    if (!isGroupChat) chatMessageDao.mutateReplica(owner, conversation, originalStanzaId, true, false, newText, false, owner, "", false)
    return true
}

/** Uploads and sends [files] as [expectedOwner]; false when nothing was sent. */
internal suspend fun XmppManager.uploadAndSendFilesImpl(
    to: String,
    files: List<File>,
    isGroupChat: Boolean,
    replyTo: ChatMessage?,
    expectedOwner: String?,
): Boolean = uploadAndSendFilesChecked(expectedOwner, to, isGroupChat, files, replyTo)

/** Sends [sourceFile] as a view-once image to the conversation. */
internal suspend fun XmppManager.sendViewOnceImageImpl(
    peerJid: String,
    sourceFile: File,
    isGroupChat: Boolean,
    replyTarget: ChatMessage?,
    accountJid: String?,
) = sendViewOnceImageBody(accountJid, isGroupChat, peerJid, sourceFile, replyTarget)

/** Sends a designed post to the conversation as [account] on [connection]. */
internal suspend fun XmppManager.sendDesignedPostImpl(
    to: String,
    document: PostDocument,
    attachments: List<File>,
    buttons: List<MessageAction>,
    isGroup: Boolean,
    account: String,
    connection: AbstractXMPPConnection,
    reply: ChatMessage?,
) = sendDesignedPostBody(to, document, attachments, buttons, isGroup, account, connection, reply)

/** The composer's send of a designed post (action post) to [chatJid]. */
internal suspend fun XmppManager.sendActionPostImpl(
    connection: AbstractXMPPConnection,
    account: String,
    chatJid: String,
    isRoom: Boolean,
    document: PostDocument,
    images: List<File>,
    actions: List<MessageAction>,
    reply: ChatMessage?,
) = sendDesignedPost(chatJid, document, images, actions, isRoom, account, connection, reply)
