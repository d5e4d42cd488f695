/*
 * Fetches the server's stage state for one room. Preconditions are checked first, then an
 * AudioAccessIq "state" get is sent to the connection's service domain. The code waits for a typed
 * result and returns null if the session changed meanwhile.
 */
package biz.selvitia.app.features.audio

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

internal suspend fun requestStage(
    binding: AudioPolicyBinding,
    room: String,
    connection: AbstractXMPPConnection,
    current: () -> AudioPolicyBinding?,
): AudioStageUiState? {
    // Any failed require throws IllegalArgumentException before anything is sent; the room must be
    // non-blank, at most 512 characters and contain no slash.
    require(
        binding.feature == AudioFeature.Stage && room.isNotBlank() &&
            room.length <= 512 && '/' !in room,
    )
    require(
        binding.host == connection.xmppServiceDomain.toString() &&
            binding.account == connection.user?.asBareJid()?.toString(),
    )
    // The current() supplier is read both before sending and after the reply, so it must reflect
    // the live binding.
    require(connection.isAuthenticated && current() == binding)
    AudioAccessIq.register()
    val request = AudioAccessIq(AudioFeature.Stage, room, "state").apply {
        type = IQ.Type.get
        to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
    }
    // Waits up to 12,000 ms; a timeout or an error reply throws instead of returning.
    val result = connection.createStanzaCollectorAndSend(request).nextResultOrThrow<AudioAccessIq>(12_000)
    // Drop the reply if the session changed while waiting for it.
    if (!connection.isAuthenticated || current() != binding ||
        connection.user?.asBareJid()?.toString() != binding.account
    ) return null
    // A reply without stage data yields null, and otherwise room and account are overwritten with
    // the requested values.
    return result.stage?.copy(room = room, account = binding.account)
}
