package biz.selvitia.app.features.audio

import android.Manifest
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

/**
 * J22 against the local server: the signed-in user calls a contact from the roster, the contact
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
}
