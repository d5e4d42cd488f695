/*
 * Room entity with one row per owner, contact and direction, each holding two message ids that
 * default to empty strings.
 */
package biz.selvitia.app.features.chat.model

import androidx.room.Entity

@Entity(
    tableName = "message_read_markers",
    primaryKeys = ["ownerJid", "contactJid", "outgoing"]
)
data class MessageReadMarker(
    val ownerJid: String,
    val contactJid: String,
    val outgoing: Boolean,
    val pendingId: String = "",
    val resolvedId: String = ""
)
