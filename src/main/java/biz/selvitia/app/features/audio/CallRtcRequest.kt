/*
 * Asks the server over XMPP for RTC session data for one call id, on behalf of a captured call
 * binding. Preconditions tie the binding to the live connection's domain and bare account before a
 * get IQ is sent to the domain. Once a reply arrives within 12_000 ms, the account is checked
 * again and the reply's RTC attributes are turned into a descriptor using the current clock
 * reading.
 */
package biz.selvitia.app.features.audio

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

class CallRtcRequest(
    private val captured: AudioPolicyBinding,
    private val callId: String,
    private val connection: AbstractXMPPConnection,
    private val current: () -> AudioPolicyBinding?,
    private val nowSeconds: () -> Long
) {
    suspend fun requestCallRtcResult(): RtcSessionDescriptor? {
        // The id must be "call_" followed by 15 to 123 letters, digits, underscores or hyphens, so
        // accepted ids are 20 to 128 characters long; "call_abc" fails.
        require(captured.feature == AudioFeature.Call && callId.matches(Regex("call_[A-Za-z0-9_-]{15,123}")))
        require(connection.isAuthenticated && current() == captured)
        require(captured.host == connection.xmppServiceDomain.toString())
        require(captured.account == connection.user?.asBareJid()?.toString())
        AudioAccessIq.register()
        val iq = AudioAccessIq(feature = AudioFeature.Call, action = "rtc", callId = callId).apply {
            type = IQ.Type.get
            to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
        }
        val collector = connection.createStanzaCollectorAndSend(iq)
        val result = collector.nextResultOrThrow<AudioAccessIq>(12_000)
        // If no binding exists at reply time, authentication has dropped or the account differs,
        // this returns null rather than an error.
        val binding = current() ?: return null
        if (!connection.isAuthenticated || connection.user?.asBareJid()?.toString() != captured.account) return null
        // Both the captured binding and the one current at reply time are passed on, along with
        // the reading from nowSeconds.
        return RtcSessionDescriptor.fromServer(captured, binding, result.rtcAttributes, nowSeconds())
    }
}
