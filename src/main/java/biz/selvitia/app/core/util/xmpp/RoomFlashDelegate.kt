/*
 * One delegate user for a room, with separate publish and delete permission flags.
 */
package biz.selvitia.app.core.util.xmpp

data class RoomFlashDelegate(
    val user: String,
    val canPublish: Boolean,
    val canDelete: Boolean,
)
