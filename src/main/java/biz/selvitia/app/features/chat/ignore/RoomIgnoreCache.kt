/*
 * Room table row storing the latest revision for each owner and room pair.
 */
package biz.selvitia.app.features.chat.ignore

import androidx.room.Entity

@Entity(tableName = "room_ignore_cache", primaryKeys = ["owner", "room"])
data class RoomIgnoreCache(val owner: String, val room: String, val revision: Long)
