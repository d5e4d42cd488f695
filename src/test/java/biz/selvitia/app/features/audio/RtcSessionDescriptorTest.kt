/*
 * Feeds RtcSessionDescriptor.fromServer a complete, valid attribute map with single entries
 * changed or removed. The local clock is fixed at 1010 s against a server-time of 1000. The tests
 * check which maps yield a descriptor and until when it stays valid.
 */
package biz.selvitia.app.features.audio

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The call's LiveKit descriptor from the XMPP server is taken only as the rules allow. */
class RtcSessionDescriptorTest {
    private val call = AudioPolicyBinding("example.org", "alice@example.org", 1L, AudioFeature.Call)

    /**
     * Each change removes its key when the value is null and sets it otherwise.
     */
    private fun attributes(vararg changes: Pair<String, String?>): Map<String, String> {
        val base = mutableMapOf(
            "version" to "1", "host" to "example.org", "account" to "alice@example.org",
            "feature" to "voice-call", "registry-revision" to "3", "node-id" to "node-1",
            "wss-url" to "wss://rtc.example.org", "room" to "st_call_" + "a".repeat(30), "role" to "caller",
            "token" to listOf("h", "p", "s").joinToString(".") { it.repeat(30) },
            "e2ee-key" to "k".repeat(43), "issued-at" to "995", "expires-at" to "1295", "server-time" to "1000",
        )
        changes.forEach { (key, value) -> if (value == null) base.remove(key) else base[key] = value }
        return base
    }

    private fun parse(vararg changes: Pair<String, String?>) =
        RtcSessionDescriptor.fromServer(call, call, attributes(*changes), nowSeconds = 1010L)

    @Test
    fun validCallDescriptorIsShiftedOntoTheLocalClock() {
        val descriptor = parse()!!
        assertEquals(RtcParticipantRole.Caller, descriptor.role)
        // The server is 10 s behind the local clock, so expires-at 1295 becomes 1305 locally. The
        // descriptor is valid at 1304 and not at 1305.
        assertTrue(descriptor.isValidFor(call, 1304L))
        assertFalse(descriptor.isValidFor(call, 1305L))
        // A binding with another connection generation is refused even within the lifetime.
        assertFalse(descriptor.isValidFor(call.copy(connectionGeneration = 2L), 1100L))
    }

    @Test
    fun socketMustBeWssWithoutPath() {
        assertNull(parse("wss-url" to "ws://rtc.example.org"))
        assertNull(parse("wss-url" to "wss://rtc.example.org/rtc"))
        assertNull(parse("wss-url" to "wss://rtc.example.org?x=1"))
    }

    @Test
    fun tokenLivesAtMostFiveMinutesAndCallsNeedTheE2eeKey() {
        // Here expires-at lies 301 s after issued-at 995, one second over the five-minute
        // lifetime.
        assertNull(parse("expires-at" to "1296"))
        assertNull(parse("e2ee-key" to null))
        // fromServer is given a second binding that differs from the first, so it returns null.
        assertNull(RtcSessionDescriptor.fromServer(call, call.copy(connectionGeneration = 2L), attributes(), 1010L))
    }
}
