/*
 * Room row tying a control message, by its chat message id, to the reference it targets for one
 * owner and peer; deleting the message cascades to this row.
 */
package biz.selvitia.app.features.security.messages

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import biz.selvitia.app.features.chat.model.ChatMessage

@Entity(
    tableName = "encrypted_control_refs",
    indices = [Index(value = ["ownerJid", "peer", "reference", "messageId"])],
    foreignKeys = [ForeignKey(ChatMessage::class, ["id"], ["messageId"], onDelete = ForeignKey.CASCADE)]
)
class EncryptedControlReference(
    @PrimaryKey val messageId: Long,
    val ownerJid: String,
    val peer: String,
    val reference: String
)
