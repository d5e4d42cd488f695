/*
 * Opens an encrypted attachment through the manager. It passes the message's owner and contact
 * JIDs, its id and the given sender string, and forwards onOpen unchanged.
 */
package biz.selvitia.app.features.security.ui

import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.openEncryptedAttachment
import biz.selvitia.app.features.chat.model.ChatMessage
import java.io.File

internal suspend fun verifiedEncryptedTextOpen(
    manager: XmppManager,
    message: ChatMessage,
    from: String,
    onOpen: (File) -> Unit,
) {
    manager.openEncryptedAttachment(
        message.ownerJid,
        message.contactJid,
        message.id,
        from,
        onOpen,
    )
}
