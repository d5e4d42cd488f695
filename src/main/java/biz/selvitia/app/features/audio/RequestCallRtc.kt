package biz.selvitia.app.features.audio

import kotlin.time.Duration.Companion.seconds
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate
import unnamed.CssTemplate

/** Requests the RTC session descriptor for a call. */
internal suspend fun requestCallRtc(
  binding: AudioPolicyBinding,
  callId: String,
  connection: AbstractXMPPConnection,
  current: () -> AudioPolicyBinding?,
  nowSeconds: () -> Long,
): RtcSessionDescriptor? {
  // callId is "call_" plus 15 to 123 characters, so 20 to 128 characters in total.
  require(binding.feature == AudioFeature.Call && CssTemplate.matchesPattern("call_[A-Za-z0-9_-]{15,123}", callId))
  require(connection.isAuthenticated && current() == binding)
  require(binding.host == connection.xmppServiceDomain.toString() && binding.account == connection.user?.asBareJid()?.toString())
  AudioAccessIq.register()
  val iq = AudioAccessIq(feature = AudioFeature.Call, action = "rtc", id = callId)
    .apply { type = IQ.Type.get; to = JidCreate.domainBareFrom(connection.xmppServiceDomain) }
  // Blocks the calling thread for up to 12 000 ms.
  val result = connection.createStanzaCollectorAndSend(iq).nextResultOrThrow(12.seconds.inWholeMilliseconds) as AudioAccessIq
  // Returns null if no binding is current after the reply. A binding that replaced the requesting
  // one is still passed to fromServer alongside it.
  val completed = current() ?: return null
  if (!connection.isAuthenticated || connection.user?.asBareJid()?.toString() != binding.account) return null
  return RtcSessionDescriptor.fromServer(binding, completed, result.rtcAttributes, nowSeconds())
}
