/*
 * Runs two LiveKitStageClient instances in one Robolectric process, each given a descriptor that
 * RtcSessionDescriptor.fromServer builds from locally made attributes. The tests check the
 * connection, participant count and encryption flags once the main looper drains. `join` launches
 * `connect` on the main dispatcher and idles the looper. It then starts the requested foreground
 * service by hand and idles again. A third test drives AudioSessionArbiter.reduce directly:
 * EndCall, when no call holds the route, leaves the stage active and yields no actions.
 */
package biz.selvitia.app.features.audio

import android.app.Application
import android.content.Context
import android.os.Looper
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The two sides of a call meet in the media room the server's descriptors name, with the
 * call's end-to-end key handed to the room; a side holding another key is an encryption error.
 */
@RunWith(RobolectricTestRunner::class)
class LiveKitStageClientTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The nanoTime-based suffix, padded with 'r' to at least 24 characters, gives each test
     * instance its own room name, shared by both sides.
     */
    private val room = "st_call_" + System.nanoTime().toString().padEnd(24, 'r')

    /**
     * Both sides get the same room. An account starting with "alice" takes the caller role, any
     * other takes callee. The token lives 300 seconds from now.
     */
    private fun descriptor(account: String, key: String): Pair<RtcSessionDescriptor, AudioPolicyBinding> {
        val binding = AudioPolicyBinding("messenger.example", account, 1L, AudioFeature.Call)
        val claims = """{"sub":"$account","video":{"room":"$room","roomJoin":true}}"""
        // URL-safe alphabet, no '=' padding and no line breaks, so the claims form one token
        // segment.
        val flags = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        // Three dot-separated segments: a fixed first one, the encoded claims naming the account
        // and room, and a 43-character filler last one.
        val token = "eyJhbGciOiJIUzI1NiJ9." + Base64.encodeToString(claims.toByteArray(), flags) + "." + "s".repeat(43)
        val now = System.currentTimeMillis() / 1000L
        val attributes = mapOf(
            "version" to "1", "host" to "messenger.example", "account" to account, "feature" to "voice-call",
            "registry-revision" to "1", "node-id" to "node-1", "wss-url" to "wss://rtc.messenger.example", "room" to room,
            "role" to if (account.startsWith("alice")) "caller" else "callee", "token" to token, "e2ee-key" to key,
            "issued-at" to "$now", "expires-at" to "${now + 300}",
        )
        // `!!` asserts that fromServer accepts these attributes at `now`; the same binding is
        // passed as both arguments.
        return RtcSessionDescriptor.fromServer(binding, binding, attributes, now)!! to binding
    }

    /** Connects as [account]; the foreground service it asks for is started as the system would. */
    private fun LiveKitStageClient.join(account: String, key: String) {
        val (descriptor, binding) = descriptor(account, key)
        val client = this
        CoroutineScope(Dispatchers.Main).launch { connect(descriptor, binding, System.currentTimeMillis() / 1000L, owner = client) }
        shadowOf(Looper.getMainLooper()).idle()
        // The service intent that `connect` queued is taken from the shadow application.
        val started = shadowOf(context as Application).nextStartedService
        Robolectric.buildService(VoiceCallForegroundService::class.java, started).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun bothSidesOfACallMeetWithTheCallKey() {
        val caller = LiveKitStageClient(context)
        val callee = LiveKitStageClient(context)
        caller.join("alice@messenger.example", "k".repeat(43))
        callee.join("bob@messenger.example", "k".repeat(43))
        // This final idle lets each client see the other's join.
        shadowOf(Looper.getMainLooper()).idle()
        listOf(caller, callee).forEach {
            assertTrue(it.state.value.toString(), it.state.value.connected)
            // A count of 2 means both sides are in the room.
            assertEquals(2, it.state.value.participantCount)
            assertTrue(it.state.value.endToEndEncrypted)
            assertFalse(it.state.value.encryptionError)
        }
        callee.disconnect(AudioFeature.Call, callee)
        shadowOf(Looper.getMainLooper()).idle()
        // Once the callee leaves, the caller counts only itself.
        assertEquals(1, caller.state.value.participantCount)
        caller.disconnect(AudioFeature.Call, caller)
    }

    @Test
    fun aSideWithAnotherKeyIsAnEncryptionError() {
        val caller = LiveKitStageClient(context)
        val callee = LiveKitStageClient(context)
        caller.join("alice@messenger.example", "k".repeat(43))
        // The callee's key differs from the caller's key, so both sides, not only the newcomer,
        // must report encryptionError.
        callee.join("bob@messenger.example", "x".repeat(43))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(callee.state.value.encryptionError)
        assertTrue(caller.state.value.encryptionError)
        caller.disconnect(AudioFeature.Call, caller)
        callee.disconnect(AudioFeature.Call, callee)
    }

    @Test
    fun endingACallThatNeverHeldTheRouteKeepsTheLiveStage() {
        val stage = AudioRouteLease(AudioSurface.Stage, "stage-key", 1_000L, canPublish = false, e2eeReady = true)
        // Requesting the stage at time 100 from the empty state makes Stage the active surface;
        // only the resulting state is kept.
        val live = AudioSessionArbiter.reduce(AudioArbiterState(), AudioArbiterEvent.RequestStage(stage), 100L).state
        val ended = AudioSessionArbiter.reduce(live, AudioArbiterEvent.EndCall, 100L)
        // Ending a call that never held the route emits nothing and keeps Stage active.
        assertEquals(emptyList<AudioArbiterAction>(), ended.actions)
        assertEquals(AudioSurface.Stage, ended.state.active)
    }
}
