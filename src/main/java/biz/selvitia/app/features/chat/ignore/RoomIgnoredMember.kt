/*
 * Room table row recording a member that an owner has ignored in one room, convertible to an
 * IgnoredRoomMember.
 */
package biz.selvitia.app.features.chat.ignore

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key allows one row per owner, room and token.
 */
@Entity(
    tableName = "room_ignored_member",
    primaryKeys = ["owner", "room", "token"],
    indices = [Index("owner", "room", "legacy")],
)
data class RoomIgnoredMember(
    val owner: String,
    val room: String,
    val token: String,
    val nickname: String,
    val legacy: String,
) {
    fun member() = IgnoredRoomMember(token, nickname, legacy)
}
