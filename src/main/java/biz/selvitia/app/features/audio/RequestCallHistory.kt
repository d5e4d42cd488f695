package biz.selvitia.app.features.audio

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.StanzaError
import org.jxmpp.jid.impl.JidCreate

/**
 * Fetches call history newer than the cursor (afterTime, afterId). A stale binding or a changed
 * account throws instead of returning another account's entries.
 */
internal suspend fun requestCallHistory(
  binding: AudioPolicyBinding,
  connection: AbstractXMPPConnection,
  current: () -> AudioPolicyBinding?,
  afterTime: Long,
  afterId: String,
): List<VoiceCallHistoryEvent> {
  require(binding.feature == AudioFeature.Call && connection.isAuthenticated && current() == binding)
  require(binding.host == connection.xmppServiceDomain.toString())
  require(binding.account == connection.user?.asBareJid()?.toString())
  require(afterTime >= 0 && afterId.length <= 128)
  AudioAccessIq.register()
  // Only an explicit false for this connection selects version 1. A connection with no entry tries
  // version 2 first.
  val v2 = synchronized(AudioAccessIq.historyVersions) {
    AudioAccessIq.historyVersions[connection] != false
  }
  val iq = try {
    readCallHistory(connection, afterTime, afterId, if (v2) 2 else 1)
  } catch (error: XMPPException.XMPPErrorException) {
    // A server that rejects version 2 is remembered and asked again with version 1.
    if (!v2 || error.stanzaError.condition !in setOf(
        StanzaError.Condition.service_unavailable,
        StanzaError.Condition.bad_request,
        StanzaError.Condition.feature_not_implemented,
      )
    ) throw error
    // The retry is sent only if the binding survived the first round trip.
    check(connection.isAuthenticated && current() == binding)
    synchronized(AudioAccessIq.historyVersions) { AudioAccessIq.historyVersions[connection] = false }
    readCallHistory(connection, afterTime, afterId, 1)
  }
  check(connection.isAuthenticated && current() == binding && connection.user?.asBareJid()?.toString() == binding.account)
  // A reply without history yields an empty list.
  return iq.history?.validated(binding, afterTime, afterId).orEmpty()
}

private suspend fun readCallHistory(
  connection: AbstractXMPPConnection,
  afterTime: Long,
  afterId: String,
  version: Int,
): AudioAccessIq = runInterruptible {
  // runInterruptible lets cancelling the caller interrupt the blocking wait, which gives up after
  // 12 000 ms.
  connection.createStanzaCollectorAndSend(buildCallHistoryRequest(afterTime, afterId, connection, version))
    .nextResultOrThrow(12.seconds.inWholeMilliseconds) as AudioAccessIq
}

private fun buildCallHistoryRequest(
  afterTime: Long,
  afterId: String,
  connection: AbstractXMPPConnection,
  version: Int,
) = AudioAccessIq(
  feature = AudioFeature.Call,
  action = "history",
  historyAfterTime = afterTime,
  historyAfterId = afterId,
  historyVersion = version,
).apply {
  type = IQ.Type.get
  to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
}
