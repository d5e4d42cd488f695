/*
 * Requests stage candidates for one room over XMPP under a captured stage binding. The room name
 * and the binding's fit with the connection's domain and bare account are checked first. A get IQ
 * with action "candidates" is then sent to the service domain and the reply awaited for up to
 * 12_000 ms. A reply that arrives after the binding, authentication or account has changed is
 * dropped as null.
 */
package biz.selvitia.app.features.audio

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

class CandidatesRequest(
    private val captured: AudioPolicyBinding,
    private val room: String,
    private val connection: AbstractXMPPConnection,
    private val current: () -> AudioPolicyBinding?
) {
    suspend fun requestCandidatesResult(): AudioStageCandidates? {
        // The room must be non-blank, at most 512 characters and free of '/', so "hall/2" throws
        // IllegalArgumentException before any stanza goes out.
        require(captured.feature == AudioFeature.Stage && room.isNotBlank() && room.length <= 512 && '/' !in room)
        require(captured.host == connection.xmppServiceDomain.toString())
        require(captured.account == connection.user?.asBareJid()?.toString())
        require(connection.isAuthenticated && current() == captured)
        AudioAccessIq.register()
        val iq = AudioAccessIq(feature = AudioFeature.Stage, room = room, action = "candidates").apply {
            type = IQ.Type.get
            to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
        }
        val collector = connection.createStanzaCollectorAndSend(iq)
        // Smack throws on a timeout or an error reply, so a null result below means either a state
        // change or a reply without candidates.
        val result = collector.nextResultOrThrow<AudioAccessIq>(12_000)
        if (!connection.isAuthenticated || current() != captured || connection.user?.asBareJid()?.toString() != captured.account) return null
        return result.candidates
    }
}
