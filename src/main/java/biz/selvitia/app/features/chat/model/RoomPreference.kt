/*
 * Stores whether a room is joined automatically and which nickname to use there. Both default to
 * off and an empty nickname.
 */
package biz.selvitia.app.features.chat.model

import androidx.room.Entity

/**
 * Per-room preferences, keyed by (roomJid, ownerJid).
 */
@Entity(
    tableName = "room_preferences",
    primaryKeys = ["roomJid", "ownerJid"]
)
data class RoomPreference(
    val roomJid: String,
    val ownerJid: String,
    val autoJoin: Boolean = false,
    val nickname: String = ""
)
