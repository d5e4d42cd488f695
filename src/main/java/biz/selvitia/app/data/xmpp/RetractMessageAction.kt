package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage

/** The staging step of a direct chat's encrypted retraction: revokes view-once access, then queues it. */
internal class RetractMessageAction(
    private val xmppManager: XmppManager,
    private val originalMessage: ChatMessage,
    private val encryptedOwner: String,
    private val peer: String,
) : suspend () -> Long {
    override suspend fun invoke(): Long = xmppManager.enqueueRetraction(encryptedOwner, peer, originalMessage)
}
