package biz.selvitia.app.features.audio

import kotlin.time.Duration.Companion.seconds
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

internal suspend fun requestCandidates(
  binding: AudioPolicyBinding,
  room: String,
  connection: AbstractXMPPConnection,
  current: () -> AudioPolicyBinding?,
): AudioStageCandidates? {
  // Room must be non-blank and at most 512 characters.
  require(binding.feature == AudioFeature.Stage && room.isNotBlank() && room.length <= 512 && !q('/', room))
  require(binding.host == connection.xmppServiceDomain.toString() && binding.account == connection.user?.asBareJid()?.toString())
  require(connection.isAuthenticated && current() == binding)
  AudioAccessIq.register()
  val iq = AudioAccessIq(feature = AudioFeature.Stage, room = room, action = "candidates")
    .apply { type = IQ.Type.get; to = JidCreate.domainBareFrom(connection.xmppServiceDomain) }
  // Waits up to 12 000 ms for the reply.
  val result = connection.createStanzaCollectorAndSend(iq).nextResultOrThrow(12.seconds.inWholeMilliseconds) as AudioAccessIq
  // Candidates answering a stale binding or a different account are discarded as null. A reply
  // without candidates may also give null.
  if (!connection.isAuthenticated || current() != binding || connection.user?.asBareJid()?.toString() != binding.account) return null
  return result.candidates
}
