/*
 * Decides whether an incoming room message should be hidden by the ignore list, after checking
 * that the conversation is a conference room.
 */
package biz.selvitia.app.features.chat.ignore

import biz.selvitia.app.core.util.xmpp.RoomActorIdentity
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageType

object RoomIgnorePolicy {
    fun room(conversation: String, group: Boolean = false): String? = conversation.substringBefore('/').takeIf { (group || '/' in conversation) && it.substringAfter('@', "").startsWith("conference.") }

    fun hidden(message: ChatMessage, rules: List<IgnoredRoomMember>): Boolean {
        if (message.isSentByMe || message.type != MessageType.CHAT || rules.isEmpty() ||
            room(message.contactJid, message.isGroupChat) == null) return false
        // An actor token, when present, decides alone; occupant ids are only matched against legacy ids
        val token = message.roomActorToken ?: RoomActorIdentity.identity(message.rawXml, ROOM_IGNORE_NS, "actor")
        if (token != null) return rules.any { it.token == token }
        val occupant = message.roomOccupantId ?: RoomActorIdentity.identity(message.rawXml, "urn:xmpp:occupant-id:0", "occupant-id")
        return occupant != null && rules.any { it.legacy.isNotBlank() && it.legacy == occupant }
    }
}
