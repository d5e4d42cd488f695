/*
 * Builds the activity's main screen with Compose. When media picture-in-picture is active it shows
 * only a full-screen shared video. Otherwise it shows a column with a connection banner,
 * room-safety and privacy observers, and a content box where GamesWorkspace hosts the navigation
 * graph as its sidebar. Call windows, video host, campaigns, the pinned audio stage dock,
 * announcements and the in-app notice stack on top of that box in that order, so later children
 * draw above earlier ones. State arrives as Compose State objects from the caller, and callbacks
 * write back into the MutableStates or call into xmppManager and navController.
 */
package biz.selvitia.app

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import biz.selvitia.app.core.ui.components.AnnouncementOverlay
import biz.selvitia.app.core.util.media.GlobalMediaPlayer
import biz.selvitia.app.core.util.media.GlobalVideoHost
import biz.selvitia.app.core.util.media.MediaPlayback
import biz.selvitia.app.core.util.media.MediaTransferStatus
import biz.selvitia.app.core.util.media.SharedVideoView
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement
import biz.selvitia.app.features.audio.FloatingAudioWindow
import biz.selvitia.app.features.featurepolicy.ObservePrivacyFeatures
import biz.selvitia.app.features.games.GamesWorkspace
import biz.selvitia.app.features.offers.BundleCampaignHost
import biz.selvitia.app.features.roomsafety.ProtectedRoomEntryPrompt
import biz.selvitia.app.features.roster.ConnectionStatusBanner
import biz.selvitia.app.features.scenes.SceneMotionClock
import biz.selvitia.app.features.scenes.sceneForeground
import biz.selvitia.app.service.notification.InAppNotice
import biz.selvitia.app.service.notification.InAppNoticeBanner
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.LayoutModifiers
import unnamed.NavBackStackEntry
import unnamed.NavController
import unnamed.NavGraphContent
import unnamed.ScreenDispatcher
import unnamed.ScreenModifiers

@AndroidEntryPoint
class MainActivity : ComponentActivity() {

    /**
     * Hilt fills this when the activity is created, so every composable below can reach it;
     * reading it before injection throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var xmppManager: XmppManager

    /**
     * Every State parameter is read through .value inside the body, so a change to any of them
     * recomposes only the parts that read it. The two MutableState parameters are also written
     * from click handlers here.
     */
    @Composable
    private fun MainScreenLayer(
        isAuthenticated2: Boolean,
        currentRoute: String?,
        bannerState: State<XmppManager.ConnectionState>,
        bannerMessage: State<String>,
        navController: NavController,
        inAppNotice: MutableState<InAppNotice?>,
        coroutineScope: CoroutineScope,
        activeCallState: State<VoiceCallControllerState>,
        settings: AppSettings,
        callMinimized: MutableState<Boolean>,
        announcements: State<List<ServerAnnouncement>>,
        navBackStackEntry: State<NavBackStackEntry?>,
        inAppNoticeQuery: State<String>,
    ) {
        // All three conditions must hold before the video replaces the whole layout, and in that
        // case no banner, navigation or overlay is composed.
        if (mediaPip && nativeMediaPip && MediaPlayback.currentUrl != null) {
            SharedVideoView(
                MediaPlayback.currentUrl!!,
                Modifier.fillMaxSize(),
                compact = false,
            )
        } else {
        Column(modifier = ScreenModifiers.screenPadding(Modifier.fillMaxSize())) {
        // A null route means navigation has not reported a destination yet, so the banner is held
        // back then as well as on the login and register screens.
        if (currentRoute != null && currentRoute !in setOf("login", "register")) {
            ConnectionStatusBanner(
                state = bannerState.value,
                message = bannerMessage.value,
                onReconnect = { xmppManager.manualReconnect() },
                onDismiss = { xmppManager.clearGlobalError() },
            )
        }
        // These two take only the manager and are composed on every route, including login.
        ProtectedRoomEntryPrompt(xmppManager)
        ObservePrivacyFeatures(xmppManager)
        Box(modifier = LayoutModifiers.contentArea(Modifier)) {
            // contentHostReady is true for exact "profile" or "games" and for routes starting with
            // roster, chat/ or muc/. For example, "chat/{jid}?msgId={msgId}…" gives true, while
            // "services" or "login" gives false.
            GamesWorkspace(
                xmppManager = xmppManager,
                modifier = Modifier.fillMaxSize(),
                contentHostReady = currentRoute != null && (
                    currentRoute == "profile" ||
                        currentRoute == "games" ||
                        currentRoute.startsWith("roster") ||
                        currentRoute.startsWith("chat/") ||
                        currentRoute.startsWith("muc/")
                    ),
                sidebar = {
                    NavigationHost(
                        navController = navController,
                        connectionState = bannerState,
                        isAuthenticated2 = isAuthenticated2,
                        activeCallState = activeCallState,
                        settings = settings,
                        coroutineScope = coroutineScope,
                    )
                },
            )
            // The request bubble stays up while the controller reports requestStatusVisible; its
            // dismiss goes straight to voiceCallController.
            if (activeCallState.value.requestStatusVisible) {
                FloatingAudioWindow(
                    key = "call-request",
                    visible = true,
                    content = {
                        CallRequestStatusBubble(
                            state = activeCallState.value,
                            onDismiss = { voiceCallController.dismissRequest() },
                        )
                    },
                )
            }
            // Keying by callId gives each call its own window. The window stays composed while a
            // call exists but is visible only when the user minimized it and the call allows
            // minimizing; expanding clears the flag.
            activeCallState.value.call?.let { call ->
                FloatingAudioWindow(
                    key = "call:${call.callId}",
                    visible = callMinimized.value && call.canMinimize,
                    content = {
                        ActiveCallMiniWindow(
                            call = call,
                            onExpand = { callMinimized.value = false },
                            onHangUp = { voiceCallController.hangUp() },
                        )
                    },
                )
            }
            // Same route guard as the banner, so the global video host never runs on the login or
            // register screens.
            if (currentRoute != null && currentRoute !in setOf("login", "register")) {
                GlobalVideoHost(xmppManager)
            }
            // Campaigns only run over the roster and services tabs while nothing else is overlaid.
            val campaignActive = if (
                currentRoute?.substringBefore('?') in setOf("roster", "services") &&
                    announcements.value.isEmpty() &&
                    activeCallState.value.call == null
            ) {
                // Route patterns carry their query, so "roster?tab={tab}" is cut to "roster" and
                // qualifies. A null route yields null, which is in neither set, and any pending
                // announcement or live call forces false.
                sceneForeground()
            } else {
                false
            }
            // simpleMode is the inverse of the scene clock's full-screen flag, and the add-balance
            // callback only navigates to the route built for the given currency.
            BundleCampaignHost(
                xmppManager = xmppManager,
                active = campaignActive,
                simpleMode = !SceneMotionClock.fullScreen.value,
                addBalance = { currency -> navController.navigate(Routes.addBalance(currency)) },
            )
            // A null pinned controller composes nothing below; collecting it here recomposes the
            // dock when a stage is pinned or unpinned.
            val pinnedController by audioStageSessions.pinned.collectAsState()
            pinnedController?.let { controller ->
                val stage = controller.state.collectAsState().value.stage
                // Collected as State so each rtc flag read in the dock triggers recomposition on
                // its own change.
                val rtcState = controller.rtcState.collectAsState()
                if (stage != null) {
                    val currentChatJid = navBackStackEntry.value?.arguments()?.getString("jid")
                    // The dock is hidden while the user is already viewing that room's chat, or
                    // during a call. The route argument is URL-encoded, so "lobby%40host" is
                    // decoded to "lobby@host" before comparing. A missing jid becomes an empty
                    // string first.
                    if (Uri.decode(currentChatJid ?: "") != stage.room && activeCallState.value.call == null) {
                        // Anchored to the bottom centre of the content box and raised 76dp, with
                        // tonal elevation to set it apart from the content beneath.
                        Surface(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .fillMaxWidth()
                                .padding(bottom = 76.dp),
                            tonalElevation = 6.dp,
                        ) {
                            Column(
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                            ) {
                                // Shows the part before '@', so "lobby@host" displays "lobby". If
                                // that part is blank, as with a room starting with '@', the full
                                // room string is shown.
                                Text(stage.room.substringBefore('@').ifBlank { stage.room }, maxLines = 1)
                                // Every control forwards to the pinned controller by method
                                // reference, and only the chat action navigates, to the stage
                                // room's chat.
                                AudioStageControlDock(
                                compact = false,
                                state = stage,
                                localParticipantId = rtcState.value.localParticipantId,
                                micEnabled = rtcState.value.micEnabled,
                                cameraEnabled = rtcState.value.cameraEnabled,
                                screenShareEnabled = rtcState.value.screenShareEnabled,
                                mediaSupported = rtcState.value.mediaSupported,
                                onReaction = controller::react,
                                onToggleMic = controller::toggleMic,
                                onToggleCamera = controller::toggleCamera,
                                onFlipCamera = controller::flipCamera,
                                onRaiseHand = controller::raiseHand,
                                onToggleSilent = controller::toggleMeetingSilent,
                                onToggleQuiet = controller::toggleRoomAudioMuted,
                                onMuteAll = controller::muteAll,
                                onLeaveSpeaker = controller::leaveSpeaker,
                                onLeave = controller::leave,
                                onChat = { navController.navigate(Routes.chat(stage.room)) },
                            )
                            }
                        }
                    }
                }
            }
            // The overlay is composed only while there is at least one announcement; dismissing
            // hands the item back to the manager.
            if (announcements.value.isNotEmpty()) {
                AnnouncementOverlay(
                    items = announcements.value,
                    onDismiss = { announcement ->
                        xmppManager.dismissAnnouncement(announcement)
                    },
                    onOpenMessage = { announcement, _ ->
                        val msgId = announcement.messageId
                        val muc = announcement.mucJid
                        val dm = announcement.dmJid
                        when {
                            // A group target wins when both message id and MUC jid exist. A direct
                            // chat needs a non-blank DM jid. Without a message id nothing
                            // navigates, and the overlay is left as it is.
                            msgId != null && muc != null -> navController.navigate(
                                Routes.mucChat(muc, msgId),
                            )
                            msgId != null && !dm.isNullOrBlank() -> navController.navigate(
                                Routes.chat(dm, msgId),
                            )
                            else -> {}
                        }
                    },
                    actions = { announcement ->
                        AnnouncementActions(
                            announcement = announcement,
                            onOpenAll = { navController.navigate(Routes.ANNOUNCEMENTS) },
                        )
                    },
                )
            }

            if (currentRoute != null && currentRoute !in setOf("login", "register")) {
                // The click clears the notice first, so the banner disappears at once, before the
                // coroutine runs.
                InAppNoticeBanner(
                    notice = inAppNotice.value,
                    onClick = { notice ->
                        inAppNotice.value = null
                        coroutineScope.launch {
                            // The read state is sent before navigating, inside one coroutine, so
                            // if sending throws, the navigation after it is not reached. The
                            // message id is passed both as the scroll target and as the reply
                            // target.
                            xmppManager.sendReadState(notice.conversationJid, notice.messageId)
                            navController.navigate(
                                if (notice.isGroupChat) {
                                    Routes.mucChat(notice.conversationJid, notice.messageId, replyTargetId = notice.messageId)
                                } else {
                                    Routes.chat(notice.conversationJid, notice.messageId, replyMessageId = notice.messageId)
                                },
                            )
                        }
                    },
                    onDismiss = { _ -> inAppNotice.value = null },
                    modifier = Modifier.align(Alignment.TopCenter),
                    actionText = inAppNoticeQuery.value,
                )
            }
        }

        // Placed in the column after the content box and outside every route guard, so transfer
        // status shows on every screen, login included.
        MediaTransferStatus(
            xmppManager = xmppManager,
        )

        // Matches whole route patterns, placeholders included. A destination registered under a
        // different pattern, for example plain "roster" without its query, would still show the
        // player.
        val hideMainGlobalPlayer = when (currentRoute) {
            "login",
            "register",
            "profile",
            "roster?tab={tab}",
            "chat/{jid}?msgId={msgId}&isGroupChat={isGroupChat}&replyId={replyId}",
            "muc/{jid}?msgId={msgId}&isGroupChat={isGroupChat}" -> true
            else -> false
        }
        if (!hideMainGlobalPlayer) {
            GlobalMediaPlayer()
        }
        }}
    }


    /**
     * Builds the navigation graph for the sidebar slot of GamesWorkspace and hands it to
     * ScreenDispatcher.
     */
    @Composable
    private fun NavigationHost(
        navController: NavController,
        connectionState: State<XmppManager.ConnectionState>,
        isAuthenticated2: Boolean,
        activeCallState: State<VoiceCallControllerState>,
        settings: AppSettings,
        coroutineScope: CoroutineScope,
    ) {
        // remember has no keys here, so the start destination is fixed at the first composition; a
        // later change of isAuthenticated2 does not move it.
        val startDestination = remember { if (isAuthenticated2) "roster" else "login" }
        // The graph is rebuilt only when one of these keys changes. Here this is the activity,
        // passed into the graph content.
        val graph = remember(navController, connectionState, isAuthenticated2, this, activeCallState, settings, coroutineScope) {
            NavGraphContent(navController, connectionState, activeCallState, this, settings, coroutineScope, isAuthenticated2)
        }
        // Only the controller, the fixed start destination, the modifier and the remembered graph
        // carry values; the five nulls are passed positionally as they stand.
        ScreenDispatcher(
            navController,
            startDestination,
            Modifier.fillMaxSize(),
            null,
            null,
            null,
            null,
            null,
            graph,
        )
    }

}
