/*
 * Parses hand-written `selvitia:audio:1` IQ results and `selvitia:audio:history:2` headline
 * messages through Smack's PacketParserUtils, and checks that the registered providers turn them
 * into an AudioAccessIq call state and a CallOutcomeSignal extension. Each test registers its
 * providers before parsing, because Smack finds a provider by element name and namespace. A call
 * that is inconsistent, such as one that ended without ever being accepted, must make parsing
 * throw. An outcome that is written out must parse back to the same values.
 */
package biz.selvitia.app.features.audio

import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.MessageBuilder
import org.jivesoftware.smack.util.PacketParserUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** The call state the XMPP server reports (`selvitia:audio:1`) is read only as the rules allow. */
class AudioAccessIqTest {
    /**
     * One fixed call id is used in every stanza, so the parsed id can be compared directly with
     * the expected one.
     */
    private val callId = "call_" + "a".repeat(20)

    /**
     * Only the status and the two timestamps vary; created-at stays 100 and revision stays 4.
     * Registering first puts the provider in place before the parse.
     */
    private fun reply(status: String, acceptedAt: Long, endedAt: Long): AudioAccessIq {
        AudioAccessIq.register()
        val xml = "<iq xmlns='jabber:client' type='result' id='q1' from='example.org' to='alice@example.org/r'>" +
            "<query xmlns='selvitia:audio:1'><call version='1' id='$callId' revision='4' status='$status'" +
            " direction='incoming' peer='bob@example.org' created-at='100' accepted-at='$acceptedAt'" +
            " ended-at='$endedAt'/></query></iq>"
        // The cast holds only when the registered provider built the IQ.
        return PacketParserUtils.parseStanza(xml) as AudioAccessIq
    }

    @Test
    fun acceptedCallIsReadFromTheReply() {
        val call = reply("accepted", 120, 0).call!!
        // The expected state follows the attributes in order: id, revision 4, Accepted, Incoming,
        // peer, created 100, accepted 120, ended 0.
        assertEquals(VoiceCallWireState(callId, 4, VoiceCallWireStatus.Accepted, VoiceCallDirection.Incoming, "bob@example.org", 100, 120, 0), call)
    }

    @Test
    fun endedCallThatWasNeverAcceptedIsRejected() {
        // Status "ended" with accepted-at 0 and ended-at 180 must fail; any exception type passes.
        assertThrows(Exception::class.java) { reply("ended", 0, 180) }
    }

    @Test
    fun callEndHeadlineCarriesItsOutcome() {
        // The call monitor registers the call signals; the outcome beside <call/> must parse as one.
        VoiceCallSignal.register()
        val message = PacketParserUtils.parseStanza<Message>(
            "<message xmlns='jabber:client' type='headline' from='example.org' to='alice@example.org/r'>" +
                "<call-result xmlns='selvitia:audio:history:2' id='$callId' outcome='missed'/></message>",
        )
        val outcome = message.getExtension<CallOutcomeSignal>("call-result", "selvitia:audio:history:2")
        assertEquals("missed", outcome.values["outcome"])
    }

    @Test
    fun aWrittenOutcomeReadsBackTheSame() {
        VoiceCallSignal.register()
        val values = mapOf("id" to callId, "outcome" to "missed")
        val sent = MessageBuilder.buildMessage().ofType(Message.Type.headline).addExtension(CallOutcomeSignal(values)).build()
        // Round trip: the built headline is serialised with toXML and parsed again, so the
        // provider reads what the extension writes.
        val read = PacketParserUtils.parseStanza<Message>(sent.toXML().toString())
        assertEquals(values, read.getExtension<CallOutcomeSignal>("call-result", "selvitia:audio:history:2").values)
    }
}
