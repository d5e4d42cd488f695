package biz.selvitia.app.features.chat.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import biz.selvitia.app.core.util.xmpp.RoomActorIdentity

/**
 * Every index leads with ownerJid, so queries filtered by account and then by contact, room scope,
 * status, stanza id or archive uid can use a matching prefix.
 */
@Entity(
    tableName = "chat_messages",
    indices = [
        Index("ownerJid", "contactJid", "timestamp", "id"),
        Index("ownerJid", "timestamp", "id"),
        Index("ownerJid", "roomScope", "hiddenByRoomIgnore", "timestamp", "id"),
        Index("ownerJid", "status", "isSentByMe"),
        Index("ownerJid", "contactJid", "isSentByMe", "status", "timestamp", "id"),
        Index("ownerJid", "stanzaId"),
        Index("ownerJid", "contactJid", "archiveUid")
    ]
)
data class ChatMessage(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val ownerJid: String,
    val contactJid: String,
    val body: String,
    val timestamp: Long,
    val isSentByMe: Boolean,
    val status: MessageStatus = MessageStatus.SENT,
    val stanzaId: String? = null,
    val archiveUid: String? = null,
    val isGroupChat: Boolean = false,
    val senderNickname: String? = null,
    val rawXml: String? = null,
    val mediaUrlsSerialized: String = "",
    val type: MessageType = MessageType.CHAT,

    val participantJid: String? = null,
    val replyToId: Long? = null,
    val replyToNickname: String? = null,
    val replyToBody: String? = null,
    val isMention: Boolean = false,
    val mentionTrigger: String? = null,

    val isEdited: Boolean = false,
    val viewOnceOpened: Boolean = false,
    val isRetracted: Boolean = false,
    val roomScope: String? = RoomActorIdentity.room(contactJid, isGroupChat),
    val roomActorToken: String? = RoomActorIdentity.identity(
        rawXml,
        "selvitia:room-ignore:1",
        "actor",
    ),
    // Falls back to the occupant id only when no actor token was found
    val roomOccupantId: String? = if (roomActorToken == null) {
        // Kotlin evaluates defaults in declaration order, so roomActorToken is already resolved
        // here. Passing a token explicitly skips this lookup.
        RoomActorIdentity.identity(
            rawXml,
            "urn:xmpp:occupant-id:0",
            "occupant-id",
        )
    } else {
        null
    },
    @ColumnInfo(defaultValue = "0")
    val hiddenByRoomIgnore: Boolean = false,
    @ColumnInfo(defaultValue = "0")
    val isEncrypted: Boolean = false
) {
    // Only id and the encryption flag are printed, which keeps body, JIDs and raw XML out of logs.
    override fun toString(): String = "ChatMessage(id=$id, encrypted=$isEncrypted, content=[redacted])"
}
