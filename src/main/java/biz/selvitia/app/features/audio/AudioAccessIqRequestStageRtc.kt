/*
 * Requests stage RTC attributes for a room with the same checks and transport as the "state"
 * request, but with "rtc" as the action. The reply is then turned into an RtcSessionDescriptor by
 * fromServer. That call receives the original binding, the binding current after the wait, the
 * current time and a minimum registry revision.
 */
package biz.selvitia.app.features.audio

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

internal suspend fun requestStageRtc(
    binding: AudioPolicyBinding,
    room: String,
    connection: AbstractXMPPConnection,
    current: () -> AudioPolicyBinding?,
    minimumRegistryRevision: Long,
    nowSeconds: () -> Long,
): RtcSessionDescriptor? {
    require(
        binding.feature == AudioFeature.Stage && room.isNotBlank() &&
            room.length <= 512 && '/' !in room,
    )
    require(
        binding.host == connection.xmppServiceDomain.toString() &&
            binding.account == connection.user?.asBareJid()?.toString(),
    )
    // A negative minimum revision is rejected here, alongside the authentication and live-binding
    // checks.
    require(connection.isAuthenticated && current() == binding && minimumRegistryRevision >= 0)
    AudioAccessIq.register()
    val request = AudioAccessIq(AudioFeature.Stage, room, "rtc").apply {
        type = IQ.Type.get
        to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
    }
    // Throws on a 12,000 ms timeout or an error reply, so null is returned only for a session
    // change.
    val result = connection.createStanzaCollectorAndSend(request).nextResultOrThrow<AudioAccessIq>(12_000)
    // Only a missing current binding aborts here; the fresh binding is passed on alongside the
    // original rather than compared with it.
    val resolvedBinding = current() ?: return null
    if (!connection.isAuthenticated || connection.user?.asBareJid()?.toString() != binding.account) return null
    // nowSeconds() is read after the reply arrives, so the time passed reflects receipt rather
    // than sending.
    return RtcSessionDescriptor.fromServer(
        binding,
        resolvedBinding,
        result.rtcAttributes,
        nowSeconds(),
        minimumRegistryRevision,
    )
}
