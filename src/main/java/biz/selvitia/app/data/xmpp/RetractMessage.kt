/*
 * Retracts a message in an encrypted room through a staged control submission.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.rooms.RoomEncryptedCommand

internal suspend fun XmppManager.submitRetraction(encryptedOwner: String,original: ChatMessage, room: String): Boolean {
    // Staging revokes view-once and queues the RETRACT command, and the scheduled step dispatches
    // to the room using the value submit passes.
    return controlSubmissions .submit(
        owner = encryptedOwner,
        stage = {
            revokeEncryptedViewOnce(original)
            enqueueEncryptedRoomControl(encryptedOwner, original,
                RoomEncryptedCommand.RETRACT)
        },
        schedule = { dispatchEncryptedRoom(encryptedOwner, room, messageId = it) }
    )
}
