/*
 * Pairs a room JID with a room name that may be null.
 */
package biz.selvitia.app.features.chat.model

data class DiscoveredRoom(
    val roomJid: String,
    val roomName: String?
)
