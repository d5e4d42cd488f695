/*
 * Describes a top supporter who matches an account by bare JID or, within a room, by occupant
 * nickname, but only until expiry.
 */
package biz.selvitia.app.features.roomsupport

import biz.selvitia.app.features.chat.model.ChatMessage

data class RoomTopSupporter(
    val jid: String,
    val nicknames: Set<String>,
    val expires: Long,
    val room: String = ""
) {
    // Matches by bare JID, or by room JID plus a known nickname, until expiry (epoch seconds)
    fun matches(
        account: String?,
        nickname: String? = null
    ): Boolean {
        // Milliseconds are divided by 1000 to compare with expires in seconds, so at exactly
        // expires the supporter no longer matches.
        if (System.currentTimeMillis() / 1000L >= expires) return false
        val bare = account?.substringBefore('/')
        // For the room form, the account must be room/nick with that nick equal to nickname and
        // present in nicknames.
        return bare == jid || (
            room.isNotBlank() &&
                bare == room &&
                account?.substringAfter('/', "") == nickname &&
                nickname in nicknames
            )
    }

    /**
     * Messages from this device are checked against the owner's JID and others against the
     * participant's.
     */
    fun matches(message: ChatMessage): Boolean =
        matches(
            if (message.isSentByMe) message.ownerJid else message.participantJid,
            message.senderNickname
        )
}
