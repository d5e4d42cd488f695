/*
 * Sends scene requests as custom IQ stanzas over an authenticated XMPP connection and returns the
 * reply. A mutex runs calls one at a time and spaces them out: a write waits at least 1050 ms and
 * a read 300 ms after the previous call of either kind finished. The connection and its bare JID
 * are captured first and checked again before sending and after the reply, so a replaced or
 * logged-out connection fails the call.
 */
package biz.selvitia.app.features.scenes

import biz.selvitia.app.core.util.xmpp.RoomServiceIq
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

internal const val SCENE_NS = "selvitia:scenes:1"

class SceneService(
    private val connection: () -> AbstractXMPPConnection?,
) {
    private val mutex = Mutex()
    /**
     * System.nanoTime() of the last completed call, set in finally so failed calls also count
     * toward the gap.
     */
    private var finished = 0L

    suspend fun request(
        action: String,
        args: Map<String, String> = emptyMap(),
        write: Boolean = false,
        expectedOwner: String? = null,
    ): RoomServiceReply {
        val conn = connection()?.takeIf(AbstractXMPPConnection::isAuthenticated)
            ?: throw IllegalStateException("scene_disconnected")
        val owner = conn.user.asBareJid().toString()
        if (expectedOwner != null && expectedOwner != owner) throw IllegalStateException("scene_identity_changed")
        return mutex.withLock {
            // Keep a minimum gap (in ms) since the previous request finished.
            val minimum = if (write) 1050L else 300L
            // For example, a write whose previous call finished 400 ms ago waits 1050 - 400 = 650
            // ms, and coerceAtLeast turns an already elapsed gap into zero.
            val wait = (minimum - (System.nanoTime() - finished) / 1_000_000L).coerceAtLeast(0L)
            delay(wait)
            try {
                runInterruptible(Dispatchers.IO) {
                    if (this@SceneService.connection() !== conn || !conn.isAuthenticated || conn.user.asBareJid().toString() != owner)
                        throw IllegalStateException("Check failed.")
                    RoomServiceIq.register(SCENE_NS, 16 * 1024, 5)
                    // Manifest requests always carry alpha-media, replacing any caller value under
                    // that key.
                    val values = if (action == "manifest") args + ("alpha-media" to "webp-v1") else args
                    val query = RoomServiceIq(SCENE_NS, action, values)
                    query.type = if (write) IQ.Type.set else IQ.Type.get
                    query.to = JidCreate.domainBareFrom(conn.user.domain)
                    // Waits up to 15 seconds, and Smack's nextResultOrThrow throws on an error IQ
                    // or on no reply.
                    val response = (conn.createStanzaCollectorAndSend(query).nextResultOrThrow(15_000) as RoomServiceIq).reply
                    if (this@SceneService.connection() !== conn || !conn.isAuthenticated || conn.user.asBareJid().toString() != owner)
                        throw IllegalStateException("Check failed.")
                    // A non-blank error field in an otherwise successful reply becomes a
                    // rejection.
                    if (response["error"].isNotBlank()) throw IllegalStateException("scene_request_rejected")
                    response
                }
            } finally {
                finished = System.nanoTime()
            }
        }
    }
}
