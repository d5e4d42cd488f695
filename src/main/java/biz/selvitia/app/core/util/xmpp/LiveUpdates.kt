/*
 * Provides live update signals for a topic and room from the manager's hub. sendLiveWatch sends a
 * set IQ in the live-updates namespace to the user's own server domain and waits for the result.
 */
package biz.selvitia.app.core.util.xmpp

import biz.selvitia.app.data.xmpp.XmppManager

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.flow.Flow

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Stanza
import org.jxmpp.jid.impl.JidCreate
import biz.selvitia.app.data.xmpp.liveUpdatesHub

/** Live update signals for a topic and room, taken from the manager's hub. */
fun XmppManager.liveUpdates(topic: String, room: String = ""): Flow<Unit> =
    liveUpdatesHub.updates(topic, room)

internal fun sendLiveWatch(connection: AbstractXMPPConnection, action: String, topic: String, room: String) {
    // Returns quietly without sending when unauthenticated; connection.user is also read below.
    if (!connection.isAuthenticated) return
    LiveUpdateIq.register()
    val iq = LiveUpdateIq(action = action, topic = topic, room = room).apply {
        type = IQ.Type.set
        to = JidCreate.domainBareFrom(connection.user.asBareJid().domain)
    }
    // Waits up to 10 seconds; nextResultOrThrow throws on timeout or an error reply.
    val reply = connection.createStanzaCollectorAndSend(iq).nextResultOrThrow<Stanza>(10_000)
    check((reply as IQ).type == IQ.Type.result)
}
