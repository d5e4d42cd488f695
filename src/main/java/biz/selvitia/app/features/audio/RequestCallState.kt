package biz.selvitia.app.features.audio

import kotlin.time.Duration.Companion.seconds
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

internal suspend fun requestCallState(
  binding: AudioPolicyBinding,
  connection: AbstractXMPPConnection,
  current: () -> AudioPolicyBinding?,
): VoiceCallWireState? {
  require(binding.feature == AudioFeature.Call && connection.isAuthenticated && current() == binding)
  require(binding.host == connection.xmppServiceDomain.toString())
  require(binding.account == connection.user?.asBareJid()?.toString())
  AudioAccessIq.register()
  val iq = AudioAccessIq(feature = AudioFeature.Call, action = "state")
    .apply { type = IQ.Type.get; to = JidCreate.domainBareFrom(connection.xmppServiceDomain) }
  val result = connection.createStanzaCollectorAndSend(iq).nextResultOrThrow(12.seconds.inWholeMilliseconds) as AudioAccessIq
  // A reply that arrives after the binding or account changed is dropped as null.
  if (!connection.isAuthenticated || current() != binding || connection.user?.asBareJid()?.toString() != binding.account) return null
  val state = result.call ?: return null
  require(state.peer.substringAfter('@', "") == binding.host)
  return state
}
