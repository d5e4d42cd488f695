/*
 * Drives a room stage end to end. The room's owner acts through a separate Smack connection using
 * AudioAccessIq get and set queries, while the listener acts through MainActivity's UI. `await`
 * advances the Robolectric looper clock in 100 ms steps and starts any pending
 * AudioStageForegroundService by hand, so the stage's polling and its service both run. Each wait
 * gives up after 60 s with a message listing the shown texts. Every owner action first reads the
 * stage and reuses its revision and room birth, so it follows the server's latest state. The
 * owner's connection is kept so the @After method disconnects it even when a test fails.
 */
package biz.selvitia.app.features.audio

import android.Manifest
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ServerPeers
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.openRoom
import biz.selvitia.app.testing.shownTexts
import biz.selvitia.app.testing.shows
import biz.selvitia.app.testing.signedIn
import biz.selvitia.app.testing.tap
import java.time.Duration
import java.util.UUID
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Against the local server: the room's owner (a plain client) runs a stage in the room; the
 * user listens in the room, asks for a seat, is approved, leaves the room screen with the stage
 * pinned in the app's dock and leaves the seat from there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class RoomAudioStageJobTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private var owner: XMPPTCPConnection? = null

    @After fun closeOwner() { owner?.disconnect() }

    private fun text(id: Int) = compose.activity.getString(id)

    /**
     * Runs the looper with its clock moving (the stage polls its state every 5 s; the stand-in
     * pushes none); the stage's foreground service starts as the system would start it.
     */
    private fun await(what: String, done: () -> Boolean) = compose.awaitWithLooper(60_000, { "$what among ${compose.shownTexts()}" }) {
        // A 5 s poll needs about 50 passes at 100 ms each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val app = shadowOf(compose.activity.application)
        // generateSequence stops at the first null, so each pass drains every queued service
        // start.
        generateSequence { app.nextStartedService }.forEach { intent ->
            if (intent.component?.className == AudioStageForegroundService::class.java.name && intent.action == null) {
                Robolectric.buildService(AudioStageForegroundService::class.java, intent).create().startCommand(0, 1)
            }
        }
        done()
    }

    private fun XMPPTCPConnection.stage(room: String): AudioStageUiState {
        // The get IQ is addressed to the server domain.
        val iq = AudioAccessIq(AudioFeature.Stage, room, "state").apply { type = IQ.Type.get; to = JidCreate.domainBareFrom(LocalServer.DOMAIN) }
        // The wait lasts up to 12 s. `!!` requires the reply to carry a stage state.
        return createStanzaCollectorAndSend(iq).nextResultOrThrow<AudioAccessIq>(12_000).stage!!
    }

    private fun XMPPTCPConnection.act(room: String, operation: AudioStageOperation, seat: Int = 0, occupant: String = "") {
        // Reading the state first supplies the revision and room birth that the action must carry.
        val current = stage(room)
        // Each action gets a fresh UUID as its request id. Seat 0 and an empty occupant are the
        // defaults used when Start is sent.
        val action = AudioStageAction(operation, current.revision, UUID.randomUUID().toString(), seat, occupant, current.roomBirth)
        val iq = AudioAccessIq(AudioFeature.Stage, room = room, action = action).apply { type = IQ.Type.set; to = JidCreate.domainBareFrom(LocalServer.DOMAIN) }
        // nextResultOrThrow throws on an error reply or a timeout, so a refused action fails the
        // test.
        createStanzaCollectorAndSend(iq).nextResultOrThrow<AudioAccessIq>(12_000)
    }

    @Test fun aListenerIsApprovedToASeatAndLeavesItFromThePinnedDock() {
        // With both grants, the app can take the microphone and post the stage's notification
        // without a prompt.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        AudioAccessIq.register()
        val listener = compose.freshAccount("listener")
        val host = compose.freshAccount("stage")
        // Ten random hex characters keep room names apart across runs against the same server.
        val name = "stage" + UUID.randomUUID().toString().replace("-", "").take(10)
        val room = "$name@${LocalServer.MUC_HOST}"
        val ownerSession = ServerPeers.signedIn(host).also { owner = it }
        // The owner creates the room as an instant room, with nickname "host", before starting its
        // stage.
        MultiUserChatManager.getInstanceFor(ownerSession).getMultiUserChat(JidCreate.entityBareFrom(room)).create(Resourcepart.from("host")).makeInstant()
        ownerSession.act(room, AudioStageOperation.Start)

        compose.signedIn(listener)
        compose.openRoom(name, R.string.join_room_now_button)
        val requestSeat = hasContentDescription(text(R.string.audio_stage_request_speak)) and hasClickAction()
        await("the live stage in the room") { compose.shows(requestSeat) }
        compose.tap(requestSeat, "request a seat")
        // The test polls the server's state until some seat is Requested.
        await("the request at the owner") { ownerSession.stage(room).seats.any { it.status == AudioStageSeatStatus.Requested } }
        val requested = ownerSession.stage(room).seats.first { it.status == AudioStageSeatStatus.Requested }
        // The requested seat's index and occupant are what Approve names.
        ownerSession.act(room, AudioStageOperation.Approve, requested.index, requested.occupant)
        // The failure message includes the controller's state and rtcState for this room.
        await("the listener seated (${compose.activity.audioStageSessions.controller(room).state.value} ${compose.activity.audioStageSessions.controller(room).rtcState.value})") { compose.shows(hasContentDescription(text(R.string.audio_stage_leave_seat))) }

        // Out of the room, the seated stage stays in the app's pinned dock.
        compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // Matched by the literal label, while the other nodes here go through string resources.
        val leave = hasText("Leave") and hasClickAction()
        await("the pinned stage dock") { compose.shows(leave) }
        compose.tap(leave, "leave in the dock")
        // The seat counts as freed once every seat is back to Empty.
        await("the seat freed") { ownerSession.stage(room).seats.none { it.status != AudioStageSeatStatus.Empty } }
    }
}
