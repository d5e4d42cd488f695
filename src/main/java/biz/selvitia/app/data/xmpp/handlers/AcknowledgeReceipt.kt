/*
 * Marks a message from a peer as delivered in the local chat store, but only while the given
 * connection and signed-in account are still current.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.notification.ConversationNotificationIdentity
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jxmpp.jid.Jid

private suspend fun XmppChatHandler.acknowledgeReceipt(
    connection: AbstractXMPPConnection,
    accountJid: String,
    fromJid: Jid,
    messageId: String
) {
    // Skips the update if the connection was replaced or the account changed, so a stale receipt
    // cannot touch another account's rows.
    if (this.connection !== connection || getAuthenticatedUserJid() != accountJid) return
    chatMessageDao.acknowledgeDelivery(
        accountJid,
        ConversationNotificationIdentity.key(
            fromJid.toString(),
            false,
            accountJid.substringAfter('@')
        ),
        messageId
    )
}
