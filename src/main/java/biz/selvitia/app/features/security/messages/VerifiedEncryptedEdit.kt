/*
 * Room entity holding one edit record per original chat message, naming the candidate message and
 * the ordering fields (epoch, sequence, eventId) used to rank competing edits; deleting either
 * referenced message deletes the row.
 */
package biz.selvitia.app.features.security.messages

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import biz.selvitia.app.features.chat.model.ChatMessage

@Entity(
    tableName = "encrypted_verified_edits",
    foreignKeys = [
        ForeignKey(ChatMessage::class, ["id"], ["originalId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(ChatMessage::class, ["id"], ["candidateId"], onDelete = ForeignKey.CASCADE),
    ],
    indices = [Index("candidateId")],
)
/**
 * originalId alone is the primary key, so any write for the same original message replaces the row
 * even when ownerJid or peer differ.
 */
class VerifiedEncryptedEdit(@PrimaryKey val originalId: Long, val candidateId: Long, val ownerJid: String, val peer: String, val epoch: Long, val sequence: Long, val eventId: String)
