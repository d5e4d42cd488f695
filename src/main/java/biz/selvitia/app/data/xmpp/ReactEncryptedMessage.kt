/*
 * Queues an encrypted emoji reaction on a stored message, picking the room or direct path from the
 * message's group flag. Each path gives controlSubmissions a suspend task that stages the reaction
 * and yields a Long, plus a callback that dispatches by message id for that owner.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.rooms.RoomEncryptedCommand

import biz.selvitia.app.features.chat.model.ChatMessage

suspend fun XmppManager.reactEncryptedMessage(
    owner: String,
    peer: String,
    id: Long,
    emoji: String,
): Boolean {
    val manager = this
    // Throws IllegalArgumentException when no message with this id is found for owner.
    val message = requireNotNull(manager.chatMessageDao.findOwnedMessage(id, owner))
    // Rooms are addressed through the stored message's contactJid; the peer argument is used only
    // in the direct branch.
    return if (message.isGroupChat) {
        manager.controlSubmissions.submit(
            owner,
            reactGroupTask(manager, owner, message, emoji),
            dispatchEncryptedRoomMessage(manager, owner, message),
        )
    } else {
        manager.controlSubmissions.submit(
            owner,
            reactDirectTask(manager, owner, peer, id, emoji),
            dispatchEncryptedMessage(manager, owner),
        )
    }
}

private fun dispatchEncryptedMessage(
    manager: XmppManager,
    owner: String,
): (Long) -> Unit = { messageId ->
    manager.dispatchEncrypted(owner, messageId)
}

/**
 * Captures the room JID from message; only the id varies per call.
 */
private fun dispatchEncryptedRoomMessage(
    manager: XmppManager,
    owner: String,
    message: ChatMessage,
): (Long) -> Unit = { messageId ->
    manager.dispatchEncryptedRoom(owner, message.contactJid, messageId = messageId)
}

/** Stages a REACTION control on the room message [message]. */
private fun reactGroupTask(
    manager: XmppManager,
    owner: String,
    message: ChatMessage,
    emoji: String,
): suspend () -> Long = {
    manager.enqueueEncryptedRoomControl(owner, message, RoomEncryptedCommand.REACTION, emoji)
}

/** Stages a reaction on the direct message [id] with [peer]. */
private fun reactDirectTask(
    manager: XmppManager,
    owner: String,
    peer: String,
    id: Long,
    emoji: String,
): suspend () -> Long = {
    manager.encryptedReactions.enqueue(owner, peer, id, emoji)
}
