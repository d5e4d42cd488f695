/*
 * Room entity linking a chat message to its reference under an owner and peer; the row is deleted
 * along with its message.
 */
package biz.selvitia.app.features.security.messages

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import biz.selvitia.app.features.chat.model.ChatMessage

/**
 * The (ownerJid, peer, reference) index serves lookups of a message by its reference.
 */
@Entity(
    tableName = "encrypted_verified_refs",
    foreignKeys = [ForeignKey(entity = ChatMessage::class, parentColumns = ["id"], childColumns = ["messageId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index(value = ["ownerJid", "peer", "reference"])],
)
/**
 * The three extra references default to empty strings in both Kotlin and the table, so rows
 * written without them store an empty string.
 */
class VerifiedMessageReference(@PrimaryKey val messageId: Long, val ownerJid: String, val peer: String, val reference: String, @ColumnInfo(defaultValue = "''") val editReference: String = "", @ColumnInfo(defaultValue = "''") val reactionReference: String = "", @ColumnInfo(defaultValue = "''") val readReference: String = "")
