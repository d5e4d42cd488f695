/*
 * Sends a room photo as an owner IQ set. Once a result arrives, it caches the photo and refreshes
 * the room directory; rejected input or any failure returns false.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.xmpp.RoomOwnerIq
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

internal suspend fun XmppMucHandler.uploadRoomPhoto(jpeg: ByteArray, roomJid: String): Boolean {
    // Rejects payloads over 49152 bytes, under 4 bytes, or lacking the expected leading bytes.
    if (jpeg.size > 48 * 1024 || jpeg.size < 4 || jpeg[0] != 0xFF.toByte() || jpeg[1] != 0xD8.toByte() || jpeg[2] != 0xFF.toByte()) return false
    val connection = getConnection() ?: return false
    val room = runCatching {
        JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
    }.getOrElse { return false }
    return runCatching {
        RoomOwnerIq.registerProvider()
        val request = RoomOwnerIq.photoRequest(jpeg).apply {
            type = IQ.Type.set
            to = room
        }
        // Waits up to 8000 ms; an error reply or timeout throws, so nothing is cached.
        connection.createStanzaCollectorAndSend(request).nextResultOrThrow<IQ>(8000L)
        rememberRoomPhoto(roomJid, jpeg)
        refreshRoomDirectory(roomJid)
        true
    }.getOrDefault(false)
}
