/*
 * Reacts to a room message by queuing a REACTION room control carrying the emoji, returning
 * enqueueEncryptedRoomControl's Long.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.rooms.RoomEncryptedCommand

internal suspend fun XmppManager.reactEncryptedRoomMessage(
    owner: String,
    message: ChatMessage,
    emoji: String
): Long = enqueueEncryptedRoomControl(
    owner,
    message,
    RoomEncryptedCommand.REACTION,
    emoji
)
