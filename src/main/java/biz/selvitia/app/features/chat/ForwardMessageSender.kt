/*
 * Forwards a message by id to a target under an account, with a comment, by delegating to the XMPP
 * manager.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.forwarding.ForwardTarget

private class ForwardMessageSender(private val receiver: XmppManager) {

    suspend operator fun invoke(messageId: Long, target: ForwardTarget, accountJid: String, comment: String) =
        receiver.forwardMessage(messageId, target, accountJid, comment)
}
