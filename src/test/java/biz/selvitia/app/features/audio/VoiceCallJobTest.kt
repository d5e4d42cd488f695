package biz.selvitia.app.features.audio

import android.Manifest
import android.app.NotificationManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.database
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.secondSession
import biz.selvitia.app.testing.signedIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.AudioDeviceInfoBuilder

/**
 * Against the local server: the signed-in user calls a contact from the roster, the contact
 * (a second session of the app's own XmppManager and VoiceCallController) answers, both sides show
 * the call connected, the caller hangs up, and both call histories list the call.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class VoiceCallJobTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /** Runs the looper; the foreground services the calls ask for start as the system would start them. */
    private fun await(what: String, done: () -> Boolean) = compose.awaitWithLooper(60_000, { what }) {
        val app = shadowOf(compose.activity.application)
        generateSequence { app.nextStartedService }.forEach { intent ->
            if (intent.component?.className == VoiceCallForegroundService::class.java.name) {
                Robolectric.buildService(VoiceCallForegroundService::class.java, intent).create().startCommand(0, 1)
            }
        }
        done()
    }

    @Test
    fun aCallIsAnsweredConnectedHungUpAndListedOnBothSides() {
        val activity = compose.activity
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        val audio = activity.application.getSystemService(AudioManager::class.java)!!
        shadowOf(audio).setAvailableCommunicationDevices(
            listOf(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).map { AudioDeviceInfoBuilder.newBuilder().setType(it).build() },
        )
        val caller = compose.freshAccount("caller")
        val callee = compose.freshAccount("callee")
        val calleeManager = compose.secondSession(callee)
        val calleeCalls = VoiceCallController(activity.application, calleeManager, LiveKitStageClient(activity.application), calleeManager.settingsRepository)
        calleeCalls.startMonitoring()

        compose.signedIn(caller)
        activity.xmppManager.addContact(callee.jid, null)
        // The roster's tab (the bottom bar has a Contacts entry too).
        compose.onAllNodes(hasClickAction() and hasText(activity.getString(R.string.help_contacts_title))).onFirst().performClick()
        val callButton = hasClickAction() and hasAnyAncestor(hasText(callee.user, substring = true)) and !hasText(callee.user, substring = true)
        await("the call button of ${callee.jid}") { compose.onAllNodes(callButton).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(callButton).performClick()

        await("the incoming call") { calleeCalls.state.value.call?.status == VoiceCallStatus.Incoming }
        calleeCalls.accept()
        // Both sessions share this process's one call service, so the callee takes the microphone
        // once the caller's media is up (on two devices neither waits for the other).
        await("the caller's media") { activity.voiceCallController.liveKit.state.value.connected }
        await("the callee connected") {
            if (calleeCalls.state.value.microphonePermissionRequired) calleeCalls.onMicrophonePermission(true)
            calleeCalls.state.value.call?.status == VoiceCallStatus.Connected
        }
        val connected = activity.getString(R.string.voice_call_connected)
        await("the caller's call surface connected") { compose.onAllNodes(hasText(connected, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // The route control shows the route in use (the earpiece); the speaker picked from its menu takes the call's audio.
        compose.onNode(hasClickAction() and hasText(activity.getString(R.string.audio_route_earpiece))).performClick()
        val speaker = activity.getString(R.string.audio_route_speaker)
        await("the route menu") { compose.onAllNodes(hasClickAction() and hasText(speaker)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasClickAction() and hasText(speaker)).performClick()
        await("the speaker in use") { compose.onAllNodes(hasClickAction() and hasText(speaker)).fetchSemanticsNodes().size == 1 && audio.communicationDevice?.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }

        compose.onNode(hasClickAction() and hasContentDescription(activity.getString(R.string.voice_call_end))).performClick()
        await("both sides hung up") { activity.voiceCallController.state.value.call == null && calleeCalls.state.value.call == null }

        // The callee's session runs in this process, so its contact-request notice shows over this
        // screen's top bar until its 3.5 s pass on the test's frame clock.
        compose.mainClock.advanceTimeBy(4_000)
        compose.onNode(hasClickAction() and hasContentDescription(activity.getString(R.string.calls_title))).performClick()
        val completed = activity.getString(R.string.voice_history_ended)
        await("the caller's history") { compose.onAllNodes(hasText(completed)).fetchSemanticsNodes().isNotEmpty() }
        val dao = calleeManager.database.chatMessageDao()
        await("the callee's history") { runBlocking { dao.getCallRecords(callee.jid, 10).first() }.isNotEmpty() }
    }

    /** The notification's action of [title], as the system would hand its intent on. */
    private fun notificationAction(title: String) = shadowOf(compose.activity.getSystemService(NotificationManager::class.java)).allNotifications
        .flatMap { it.actions.orEmpty().toList() }.firstOrNull { it.title == title }?.let { shadowOf(it.actionIntent).savedIntent }

    @Test
    fun callsAreDeclinedAndAnsweredFromTheirNotifications() {
        val activity = compose.activity
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        val me = compose.freshAccount("callee")
        val peer = compose.freshAccount("caller")
        val peerManager = compose.secondSession(peer)
        val peerCalls = VoiceCallController(activity.application, peerManager, LiveKitStageClient(activity.application), peerManager.settingsRepository)
        peerCalls.startMonitoring()
        compose.signedIn(me)
        peerManager.addContact(me.jid, null)
        // Each side hears of a call through the listener its first refresh installs (the service's
        // poll does not run here): both are ready before the first call.
        await("both call services") { peerCalls.state.value.available && activity.voiceCallController.state.value.available }
        val incoming = { call: String? -> activity.voiceCallController.state.value.call?.takeIf { it.status == VoiceCallStatus.Incoming && it.callId != call }?.callId }
        // The caller's session shares this process's notifications, and each of its own alert
        // updates withdraws the incoming-call notification (one id for both sides): once its start
        // has settled, this side's alert is put up again.
        fun ringing(previous: String?, action: String) {
            await("the caller's start settled") { peerCalls.state.value.call?.status == VoiceCallStatus.Outgoing && !peerCalls.state.value.busy }
            activity.voiceCallController.syncCallAlerts()
            await("the call after $previous ringing") { incoming(previous) != null && notificationAction(action) != null }
        }

        // The first call is declined from its notification (CallActionReceiver) ...
        peerCalls.startCall(me.jid)
        val decline = activity.getString(R.string.voice_call_decline)
        ringing(null, decline)
        val first = incoming(null)
        CallActionReceiver().onReceive(activity, notificationAction(decline)!!)
        await("the first call declined on both sides") { activity.voiceCallController.state.value.call == null && peerCalls.state.value.call == null }

        // ... the second is answered from it (CallAnswerActivity).
        peerCalls.startCall(me.jid)
        val answer = activity.getString(R.string.voice_call_accept)
        ringing(first, answer)
        Robolectric.buildActivity(CallAnswerActivity::class.java, notificationAction(answer)).create()
        // As above, one process's call service: the caller takes the microphone once this side's media is up.
        await("this side's media") { activity.voiceCallController.liveKit.state.value.connected }
        await("the call connected on both sides") {
            if (peerCalls.state.value.microphonePermissionRequired) peerCalls.onMicrophonePermission(true)
            activity.voiceCallController.state.value.call?.status == VoiceCallStatus.Connected && peerCalls.state.value.call?.status == VoiceCallStatus.Connected
        }
    }
}
