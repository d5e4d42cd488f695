/*
 * Fetches one page of call history after a given time and id over XMPP, for one captured call
 * binding. The request is refused unless the binding is for calls, is still the one `current`
 * returns, and matches the connection's service domain and bare account. It then sends a get IQ to
 * the domain and waits for the reply. After the reply the same identity is checked again, and the
 * returned history is validated against the cursor.
 */
package biz.selvitia.app.features.audio

import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

class CallHistoryRequest(
    private val captured: AudioPolicyBinding,
    private val connection: AbstractXMPPConnection,
    private val current: () -> AudioPolicyBinding?
) {
    suspend fun requestCallHistoryResult(afterTime: Long, afterId: String): List<VoiceCallHistoryEvent> {
        require(captured.feature == AudioFeature.Call && connection.isAuthenticated && current() == captured)
        require(captured.host == connection.xmppServiceDomain.toString())
        require(captured.account == connection.user?.asBareJid()?.toString())
        // A negative time or an id longer than 128 characters throws IllegalArgumentException
        // before anything is sent.
        require(afterTime >= 0 && afterId.length <= 128)
        AudioAccessIq.register()
        val iq = AudioAccessIq(feature = AudioFeature.Call, action = "history", afterTime = afterTime, afterId = afterId).apply {
            type = IQ.Type.get
            to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
        }
        // The blocking wait for the reply is interruptible so cancellation aborts it.
        val result = runInterruptible { sendAndAwaitIqResult(connection, iq) }
        // If the binding or account changes during the wait, this throws IllegalStateException
        // instead of giving an empty or null result.
        check(connection.isAuthenticated && current() == captured && connection.user?.asBareJid()?.toString() == captured.account)
        // A reply with no history element gives an empty list.
        return result.history?.validated(captured, afterTime, afterId) ?: emptyList()
    }

    private fun sendAndAwaitIqResult(connection: AbstractXMPPConnection, iq: AudioAccessIq): AudioAccessIq {
        val collector = connection.createStanzaCollectorAndSend(iq)
        // Waits up to 12_000 ms. Smack throws if no reply arrives in time or if the server answers
        // with an error IQ.
        return collector.nextResultOrThrow(12_000)
    }
}
