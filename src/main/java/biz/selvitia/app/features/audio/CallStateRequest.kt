/*
 * Reads the server's current call state over XMPP for a captured call binding. The binding, domain
 * and account are checked against the live connection, and a get IQ with action "state" goes to
 * the service domain. The reply is awaited for up to 12_000 ms and is used only if the same
 * binding and account still hold.
 */
package biz.selvitia.app.features.audio

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

class CallStateRequest(
    private val captured: AudioPolicyBinding,
    private val connection: AbstractXMPPConnection,
    private val current: () -> AudioPolicyBinding?
) {
    suspend fun requestCallState(): VoiceCallWireState? {
        require(captured.feature == AudioFeature.Call && connection.isAuthenticated && current() == captured)
        require(captured.host == connection.xmppServiceDomain.toString())
        require(captured.account == connection.user?.asBareJid()?.toString())
        AudioAccessIq.register()
        val iq = AudioAccessIq(feature = AudioFeature.Call, action = "state").apply {
            type = IQ.Type.get
            to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
        }
        val collector = connection.createStanzaCollectorAndSend(iq)
        val result = collector.nextResultOrThrow<AudioAccessIq>(12_000)
        // Losing authentication or the binding during the wait returns null instead of throwing.
        if (!connection.isAuthenticated) return null
        if (current() != captured || connection.user?.asBareJid()?.toString() != captured.account) return null
        // The part of the peer after '@' must equal the bound host, so "u@h" passes only when the
        // host is "h". A mismatch throws, while a reply without call state gives null.
        return result.call?.also { require(it.peer.substringAfter('@', "") == captured.host) }
    }
}
