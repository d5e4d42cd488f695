/*
 * Turns navigation requests into route strings and hands them to the NavHostController, and
 * supplies the voice-call and audio-stage composables shown by the main activity. Any JID or code
 * placed in a route is URI-encoded first. The composables read Compose State holders while
 * composing and pass controller method references into the call surface and the stage bar. The
 * disconnect helpers launch a coroutine that joins the job returned by xmppManager.disconnect, so
 * anything that follows runs only after that job completes.
 */
package biz.selvitia.app

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.features.audio.AudioFeature
import biz.selvitia.app.features.audio.AudioStageUiState
import biz.selvitia.app.features.audio.CallsScreen
import biz.selvitia.app.features.audio.LiveKitStageState
import biz.selvitia.app.features.audio.RoomAudioStageController
import biz.selvitia.app.features.audio.RoomAudioStageState
import biz.selvitia.app.features.audio.VoiceCallController
import biz.selvitia.app.features.audio.VoiceCallControllerState
import biz.selvitia.app.features.audio.VoiceCallRequestStatus
import biz.selvitia.app.features.audio.VoiceCallSurface
import biz.selvitia.app.features.audio.VoiceCallUiState
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt fills this in. Because it is lateinit, reading it before injection throws.
     * CallRequestStatus and VoiceCallOverlay reach it through their activity parameter.
     */
    @Inject lateinit var voiceCallController: VoiceCallController

    private fun navigateToSettings(navController: NavHostController) = navController.navigate("settings")
    private fun navigateToProfile(navController: NavHostController) = navController.navigate("profile")
    private fun navigateToChat(
        navController: NavHostController, jid: String, isGroupChat: Boolean, highlightMsgId: Long?,
    ) {
        val route = "chat"
        val groupRoute = "muc"
        // Group chats use the "muc" prefix and all others use "chat". For example, jid "a@b" as a
        // group chat with highlightMsgId 42 gives "muc/a%40b?msgId=42". A null highlightMsgId
        // drops the query part and gives "muc/a%40b".
        val currentRoute = if (isGroupChat) groupRoute else route
        val encodedJid = Uri.encode(jid)
        val baseRoute = "$currentRoute/$encodedJid"
        val finalRoute = if (highlightMsgId != null) "$baseRoute?msgId=$highlightMsgId" else baseRoute
        navController.navigate(finalRoute)
    }
    private fun navigateToContactDetails(navController: NavHostController, jid: String) = navController.navigate("contact-details/${Uri.encode(jid)}")

    private fun toggleUiLanguage(settings: AppSettings, scope: CoroutineScope, activity: MainActivity) {
        val current = settings.uiLanguage
        // Flips between exactly two codes: "ar" becomes "en", and any other current value becomes
        // "ar". applyLanguage runs inside the given scope, so the change takes effect
        // asynchronously, after this call returns.
        val next = if (current == "ar") "en" else "ar"
        scope.launch { activity.applyLanguage(next) }
    }

    private fun navigateToServerAdmin(navController: NavHostController) = navController.navigate("server-admin")
    private fun navigateToAdminAnnouncements(navController: NavHostController) = navController.navigate("admin-announcements")

    private fun navigateToFlashCompose(navController: NavHostController) = navController.navigate("flash-compose")

    /**
     * A null author becomes an empty string, so the route still carries the parameter as
     * "flashes?author=" instead of leaving it out.
     */
    private fun navigateToFlashes(navController: NavHostController, authorJid: String?) =
        navController.navigate("flashes?author=${Uri.encode(authorJid ?: "")}")

    private fun navigateToRoomSupportTrend(navController: NavHostController) =
        navController.navigate("room-support-trend")

    private fun navigateToRoomSupportAdmin(navController: NavHostController) =
        navController.navigate("room-support-admin")

    private fun disconnectAndNavigate(activity: MainActivity, scope: CoroutineScope, navController: NavHostController) {
        val job = activity.xmppManager.disconnect()
        // The join makes navigation to "calls" wait until the disconnect job finishes, and
        // launching in the scope keeps the caller from blocking. If the scope is cancelled before
        // the join returns, the navigation never happens.
        scope.launch { job.join(); navController.navigate("calls") }
    }

    private fun disconnectAndReset(activity: MainActivity, scope: CoroutineScope) {
        val job = activity.xmppManager.disconnect()
        // Only waits for the disconnect job; nothing else runs after the join.
        scope.launch { job.join() }
    }

    private fun navigateToCalls(navController: NavHostController) = navController.navigate("calls")

    @Composable
    private fun AnimatedContentScope.CallsRoute(
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        isLoggedIn: Boolean,
        backStackEntry: NavBackStackEntry,
    ) {
        // The remember keys rebuild the callback only when the controller, the state holder or the
        // login flag changes. Otherwise CallsScreen receives the same lambda instance on every
        // recomposition.
        val handleBack = remember(navController, connectionState, isLoggedIn) {
            { handleBack(navController, isLoggedIn, connectionState) }
        }
        val handleNavigateToPeer = remember(navController) {
            { uid: String -> navigateToPrivateChat(navController, uid) }
        }
        val handleNavigateToCallPrivacy = remember(navController) {
            { navigateToCallPrivacy(navController) }
        }
        CallsScreen(handleBack, handleNavigateToPeer, handleNavigateToCallPrivacy)
    }

    private fun handleBack(navController: NavHostController, isLoggedIn: Boolean, connectionState: State<XmppManager.ConnectionState>) =
        navigateBackSafely(navController, isLoggedIn, connectionState)
    /**
     * Unlike navigateToChat, this adds an explicit isGroupChat=false query argument after the
     * encoded uid.
     */
    private fun navigateToPrivateChat(navController: NavHostController, uid: String) = navController.navigate("chat/${Uri.encode(uid)}?isGroupChat=false")
    private fun navigateToCallPrivacy(navController: NavHostController) = navController.navigate("call-privacy")

    // ── Voice call composables ─────────────────────────────────────────

    @Composable
    private fun CallRequestStatus(activity: MainActivity, controllerState: State<VoiceCallControllerState>) {
        // Reading value during composition subscribes this composable, so it recomposes whenever
        // busy changes.
        val busy = controllerState.value.busy
        val vcc = activity.voiceCallController
        VoiceCallRequestStatus(busy, vcc::requestStatus)
    }

    @Composable
    private fun VoiceCallOverlay(state: VoiceCallUiState, activity: MainActivity, minimized: MutableState<Boolean>) {
        // The surface shows as minimized only when the state allows it, but the stored flag is
        // left alone. For example, with minimized true and canMinimize false the surface shows at
        // full size, and it comes back minimized once canMinimize turns true. The minimize
        // callback just inverts the stored flag.
        val effectiveMinimized = minimized.value && state.canMinimize
        val vcc = activity.voiceCallController
        VoiceCallSurface(
            state = state, minimized = effectiveMinimized,
            hangUp = vcc::hangUp, toggleMute = vcc::toggleMute,
            switchRoute = { vcc.switchRoute() },
            minimize = { minimized.value = !minimized.value },
            selectRoute = vcc::selectRoute,
        )
    }

    private fun navigateToBundleOffers(nav: NavHostController, code: String) = nav.navigate("bundle-offers?code=${Uri.encode(code)}")

    // ── Audio stage bar ────────────────────────────────────────────────

    private fun roomAudioController(s: State<RoomAudioStageController>) = s.value
    private fun roomAudioState(s: State<RoomAudioStageState>) = s.value
    private fun liveKitState(s: State<LiveKitStageState>) = s.value

    @Composable
    private fun AudioStageRow(
        state: AudioStageUiState, controller: RoomAudioStageController,
        liveKitStageState: State<LiveKitStageState>, navController: NavHostController,
    ) {
        Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // A blank title, whether empty or whitespace-only, falls back to the string resource.
            val title = state.title.ifBlank { stringResource(R.string.audio_stage_title) }
            Text(title, Modifier.weight(1f), maxLines = 1)
            // The microphone toggle is only offered on a stage where this user may publish.
            if (liveKitState(liveKitStageState).feature == AudioFeature.Stage && liveKitState(liveKitStageState).canPublish) {
                // The click lambda reads the state at click time, so it inverts the current
                // microphone flag rather than the value seen at composition. If the microphone is
                // enabled, a click calls setMicrophoneEnabled(false).
                IconButton(onClick = { controller.setMicrophoneEnabled(!liveKitState(liveKitStageState).microphoneEnabled) }) {
                    Icon(
                        imageVector = if (liveKitState(liveKitStageState).microphoneEnabled) Icons.Filled.Mic else Icons.Filled.MicOff,
                        contentDescription = null,
                    )
                }
            }
            // Opens the room through the same "muc/" route and encoding that navigateToChat uses
            // for group chats, without a message highlight.
            TextButton(onClick = { navController.navigate("muc/${Uri.encode(state.roomJid)}") }) {
                Text("Open")
            }
            TextButton(onClick = { controller.leave() }) {
                Text("Leave")
            }
        }
    }

}
