/*
 * Submits a message correction through the manager's controlSubmissions for the encrypted owner.
 * The staging step enqueues an EDIT control, and the schedule callback then dispatches the room's
 * encrypted messages using the queued id. The Boolean comes straight from submit.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.CoroutineScope

internal class CorrectMessageSubmit(
    private val manager: XmppManager,
    private val encryptedOwner: String,
    private val original: ChatMessage,
    private val newBody: String?,
    private val room: String
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = manager.controlSubmissions.submit(
        owner = encryptedOwner,
        stage = CorrectMessageEnqueue(manager, encryptedOwner, original, newBody),
        schedule = { queued -> dispatchEncryptedRoomUpdate(manager, encryptedOwner, room, queued) }
    )

    private companion object {
        // The queued value is the Long returned by CorrectMessageEnqueue, passed on as messageId
        // for this room.
        fun dispatchEncryptedRoomUpdate(manager: XmppManager, owner: String, room: String, queued: Long) {
            manager.dispatchEncryptedRoom(
                owner,
                room,
                messageId = queued
            )
        }
    }
}
