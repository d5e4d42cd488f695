/*
 * Queues an encrypted EDIT control for a room message, pairing the original message with its new
 * body, and returns the Long the manager assigns to that queued entry. CorrectMessageSubmit uses
 * this Long as the message id when it dispatches.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.rooms.RoomEncryptedCommand

internal class CorrectMessageEnqueue(
    private val manager: XmppManager,
    private val encryptedOwner: String,
    private val original: ChatMessage,
    private val newBody: String?
) : suspend () -> Long {
    override suspend fun invoke(): Long =
        manager.enqueueEncryptedRoomControl(
            encryptedOwner,
            original,
            RoomEncryptedCommand.EDIT,
            newBody
        )
}
