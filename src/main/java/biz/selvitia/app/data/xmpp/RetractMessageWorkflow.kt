/*
 * Retracts a room message through the control submission pipeline: the prepare step revokes
 * view-once access and queues an encrypted RETRACT control, and the callback dispatches that
 * queued id to the room.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.rooms.RoomEncryptedCommand

internal suspend fun XmppManager.retractMessageWorkflow(encryptedOwner: String, original: ChatMessage, room: String): Boolean {
    // Returns submit's Boolean unchanged.
    return controlSubmissions.submit(
        encryptedOwner,
        prepare = { revokeEncryptedViewOnce(original); enqueueEncryptedRoomControl(encryptedOwner, original, RoomEncryptedCommand.RETRACT) },
        callback = { id: Long -> dispatchEncryptedRoomUpdate(this, encryptedOwner, room, id) }
    )
}

/**
 * The id received is the queued control's local id, which the room dispatch sends.
 */
internal fun dispatchEncryptedRoomUpdate(manager: XmppManager, owner: String, room: String, messageId: Long) {
    manager.dispatchEncryptedRoom(owner, room, messageId = messageId)
}
