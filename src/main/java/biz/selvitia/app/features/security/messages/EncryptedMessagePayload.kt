/*
 * Room entity that holds one chat message's ciphertext, which may be null, keyed by that message's
 * id. Deleting the parent ChatMessage row also deletes this row.
 */
package biz.selvitia.app.features.security.messages

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import biz.selvitia.app.features.chat.model.ChatMessage

@Entity(
    tableName = "encrypted_message_payloads",
    foreignKeys = [ForeignKey(
        entity = ChatMessage::class,
        parentColumns = ["id"],
        childColumns = ["messageId"],
        onDelete = ForeignKey.CASCADE,
    )],
)
class EncryptedMessagePayload(@PrimaryKey val messageId: Long, val ciphertext: String?) {
    override fun toString(): String = "EncryptedMessagePayload([redacted])"
}
