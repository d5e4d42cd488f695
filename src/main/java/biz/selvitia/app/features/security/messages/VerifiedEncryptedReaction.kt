/*
 * Room entity holding one reaction per original message and actor, with the candidate message and
 * the ordering fields that rank competing reactions.
 */
package biz.selvitia.app.features.security.messages

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

import biz.selvitia.app.features.chat.model.ChatMessage

@Entity(
    tableName = "encrypted_verified_reactions",
    primaryKeys = ["originalId", "actor"],
    foreignKeys = [
        ForeignKey(ChatMessage::class, ["id"], ["originalId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(ChatMessage::class, ["id"], ["candidateId"], onDelete = ForeignKey.CASCADE),
    ],
    indices = [Index("candidateId")],
)
/**
 * The key (originalId, actor) leaves out ownerJid and peer, so a write for the same pair replaces
 * the row whatever its owner.
 */
class VerifiedEncryptedReaction(val originalId: Long, val actor: String, val candidateId: Long, val ownerJid: String, val peer: String, val epoch: Long, val sequence: Long, val eventId: String)
