/*
 * Room entity for an invitation to a chat room, received by one owner account and stored with the
 * inviter, reason and optional password.
 */
package biz.selvitia.app.features.chat.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A zero id lets Room generate the key on insert, and new rows start in PENDING status.
 */
@Entity(tableName = "room_invitations")
data class RoomInvitation(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val ownerJid: String,
    val roomJid: String,
    val inviterJid: String?,
    val reason: String?,
    val password: String? = null,
    val timestamp: Long,
    val status: RoomInvitationStatus = RoomInvitationStatus.PENDING
)
