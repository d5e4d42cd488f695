package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.rooms.RoomEncryptedCommand

/**
 * Revokes view-once access, then queues a retract command. The callback then dispatches the room
 * with the returned id.
 */
internal suspend fun XmppManager.retractMessageWorkflow(encryptedOwner: String, original: ChatMessage, room: String): Boolean {
    return controlSubmissions.submit(
        encryptedOwner,
        prepare = { revokeEncryptedViewOnce(original); enqueueEncryptedRoomControl(encryptedOwner, original, RoomEncryptedCommand.RETRACT) },
        callback = { id: Long -> dispatchEncryptedRoomUpdate(this, encryptedOwner, room, id) }
    )
}

/**
 * The value received is forwarded unchanged as initialDelayMs.
 */
internal fun dispatchEncryptedRoomUpdate(manager: XmppManager, owner: String, room: String, timestamp: Long) {
    manager.dispatchEncryptedRoom(owner, room, initialDelayMs = timestamp)
}
