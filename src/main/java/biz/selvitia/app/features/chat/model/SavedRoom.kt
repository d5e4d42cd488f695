package biz.selvitia.app.features.chat.model

import androidx.room.Entity

@Entity(
    tableName = "saved_rooms",
    primaryKeys = ["roomJid", "ownerJid"],
)
data class SavedRoom(
    val roomJid: String,
    val ownerJid: String, // Account JID — multi-account safe
    val roomName: String? = null,
    val savedAt: Long = System.currentTimeMillis(),
)
