/*
 * Reads the remote send-state for one outbox entry's peer through the owner's account encryption
 * control.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.features.security.account.XmppAccountEncryptionRemote
import biz.selvitia.app.features.security.outbox.EncryptedOutboxEntry

private class SendStateAuthorization(
    private val owner: String,
    private val transport: DirectEncryptedChatTransport,
    private val row: EncryptedOutboxEntry
) {
    /**
     * Only the entry's contact jid is sent as a parameter.
     */
    suspend operator fun invoke() = XmppAccountEncryptionRemote(owner, transport.control).read(
        "send-state",
        mapOf("peer" to row.contactJid)
    )
}
