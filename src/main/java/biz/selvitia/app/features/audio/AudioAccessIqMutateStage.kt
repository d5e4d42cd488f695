/*
 * Sends one stage action for a named room as an IQ set to the service domain and returns the
 * server's action result. The stage binding must match the live session before sending and again
 * after the reply.
 */
package biz.selvitia.app.features.audio

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

internal suspend fun mutateStage(
    captured: AudioPolicyBinding,
    room: String,
    connection: AbstractXMPPConnection,
    current: () -> AudioPolicyBinding?,
    action: AudioStageAction,
): AudioStageActionResult {
    // The room must be non-blank, at most 512 characters and contain no '/'.
    require(captured.feature == AudioFeature.Stage && room.isNotBlank() && room.length <= 512 &&
        '/' !in room && captured.host == connection.xmppServiceDomain.toString() &&
        captured.account == connection.user?.asBareJid()?.toString()
    )
    require(connection.isAuthenticated && current() == captured)
    action.validate()
    AudioAccessIq.register()
    val query = AudioAccessIq(AudioFeature.Stage, room = room, action = action).apply {
        type = IQ.Type.set
        to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
    }
    // Smack waits at most 12,000 ms and throws on timeout or an error reply, so no result is read
    // in those cases.
    val response = connection.createStanzaCollectorAndSend(query).nextResultOrThrow<AudioAccessIq>(12_000L)
    // The session may have changed while waiting for the reply.
    check(connection.isAuthenticated && current() == captured &&
        connection.user?.asBareJid()?.toString() == captured.account
    )
    return requireNotNull(response.actionResult)
}
