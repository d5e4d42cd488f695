package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.features.chat.model.ChatMessage

/**
 * An incoming stanza may only mutate a stored message that was received in a
 * one-to-one conversation with the same contact.
 */
internal object IncomingMessageMutationPolicy {
    /**
     * Returns false for a null target, my own sent messages, group messages, or another contact.
     */
    fun allows(target: ChatMessage?, senderConversation: String): Boolean =
        target != null &&
            !target.isSentByMe &&
            !target.isGroupChat &&
            target.contactJid == senderConversation
}
