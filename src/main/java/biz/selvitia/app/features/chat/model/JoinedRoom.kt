/*
 * Room entity keyed by roomJid and ownerJid, so one nickname per room per owner.
 */
package biz.selvitia.app.features.chat.model

import androidx.room.Entity

@Entity(tableName = "joined_rooms", primaryKeys = ["roomJid", "ownerJid"])
data class JoinedRoom(
    val roomJid: String,
    val ownerJid: String,
    val nickname: String
)
