/*
 * Sends one call-control action to the server as an IQ set and returns the call state it reports.
 * The captured binding must match the live, authenticated session both before sending and after
 * the reply.
 */
package biz.selvitia.app.features.audio

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

internal suspend fun mutateCall(
    captured: AudioPolicyBinding,
    connection: AbstractXMPPConnection,
    current: () -> AudioPolicyBinding?,
    action: VoiceCallAction,
): VoiceCallWireState {
    // The binding must be for calls, still equal to current(), and tied to this connection's
    // domain and bare account; any mismatch throws before anything is sent.
    require(captured.feature == AudioFeature.Call && connection.isAuthenticated &&
        current() == captured && captured.host == connection.xmppServiceDomain.toString() &&
        captured.account == connection.user?.asBareJid()?.toString()
    )
    action.validate()
    AudioAccessIq.register()
    val query = AudioAccessIq(AudioFeature.Call, callAction = action).apply {
        type = IQ.Type.set
        to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
    }
    val response = connection.createStanzaCollectorAndSend(query).nextResultOrThrow<AudioAccessIq>(12_000L)
    // The session may have changed while waiting for the reply.
    check(connection.isAuthenticated && current() == captured &&
        connection.user?.asBareJid()?.toString() == captured.account
    )
    val resolved = requireNotNull(response.call)
    // The peer's part after its first '@' must equal the host, so "alice@host" passes only for
    // host "host".
    require(resolved.peer.substringAfter('@', "") == captured.host)
    return resolved
}
