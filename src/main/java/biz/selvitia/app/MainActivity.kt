/*
 * Runs the whole app in one activity: it applies the cached UI locale, starts lifecycle-bound
 * collectors over the injected XMPP manager, call controller, stage sessions and settings, and
 * runs a local then a remote security check before an optional auto-login. It then sets the
 * Compose content. That content waits for settings and a security decision, then builds one
 * NavHost whose route table maps route patterns to route-content composables. Route contents read
 * their entry's arguments, decode percent-encoded jids and give their screens callbacks that build
 * route strings with Uri.encode. Most back callbacks end in navigateBackSafely, chat screens in
 * navigateBackFromChat, and global overlays sit around the NavHost.
 */
package biz.selvitia.app

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first

import biz.selvitia.app.core.security.AppSecurityGuard
import biz.selvitia.app.core.security.SecurityDecision
import biz.selvitia.app.core.ui.components.SecurityLockScreen
import biz.selvitia.app.core.ui.components.UpdateActions
import biz.selvitia.app.core.ui.theme.SelviTiaTheme
import biz.selvitia.app.core.util.media.PlaybackManager
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.XmppManager.ConnectionState
import biz.selvitia.app.features.audio.AudioStageSessions
import biz.selvitia.app.features.audio.VoiceCallController
import biz.selvitia.app.features.login.LoginScreen
import biz.selvitia.app.features.login.LoginViewModel
import biz.selvitia.app.features.login.RegisterScreen
import biz.selvitia.app.features.messageactions.MessageActionButtons
import biz.selvitia.app.features.messageactions.post.PublicPostView
import biz.selvitia.app.service.notification.InAppNoticeBanner
import biz.selvitia.app.service.notification.InAppNotices
import biz.selvitia.app.service.notification.openInAppNotice
import biz.selvitia.app.service.notification.rememberAccountNotice
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import biz.selvitia.app.features.gameprogress.GameProgressRecordsScreen
import biz.selvitia.app.features.games.GamesFeature
import biz.selvitia.app.features.games.GamesLibraryScreen
import biz.selvitia.app.features.games.PlatformGame
import biz.selvitia.app.features.offers.BundleGiftsScreen
import biz.selvitia.app.features.offers.BundleOffersScreen
import biz.selvitia.app.features.settings.SettingsViewModel
import biz.selvitia.app.features.settings.sections.ProfileSettingsScreen
import biz.selvitia.app.features.wallet.WalletHistoryScreen
import biz.selvitia.app.features.wallet.WalletScreen
import biz.selvitia.app.features.wallet.WalletViewModel
import android.net.Uri
import biz.selvitia.app.features.audio.AudioStageServiceScreen
import biz.selvitia.app.features.catalog.CatalogItemScreen
import biz.selvitia.app.features.offers.BundleInvitationsScreen
import biz.selvitia.app.features.offers.BundlePhrasesScreen
import biz.selvitia.app.features.offers.BundleRoomPlansScreen
import biz.selvitia.app.features.wallet.ServicesOverviewScreen
import biz.selvitia.app.features.roomsupport.RoomSupportTrendScreen
import biz.selvitia.app.features.wallet.DistinctionScreen
import biz.selvitia.app.features.wallet.RoomInvitesScreen
import biz.selvitia.app.features.wallet.RoomOffersScreen
import biz.selvitia.app.features.wallet.SubscriptionsScreen
import biz.selvitia.app.features.wallet.SuggestedRoomPurchaseScreen
import biz.selvitia.app.features.xo.XoAdminEditorScreen
import biz.selvitia.app.features.xo.XoRecordsScreen
import androidx.compose.animation.AnimatedContentScope
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import biz.selvitia.app.features.chat.RoomProfileScreen
import biz.selvitia.app.features.flashes.RoomFlashManagementScreen
import biz.selvitia.app.features.wallet.AgencyHistoryScreen
import biz.selvitia.app.features.wallet.AgencyHistoryViewModel
import biz.selvitia.app.features.wallet.AgencyManagementScreen
import biz.selvitia.app.features.wallet.AgencyManagementViewModel
import biz.selvitia.app.features.wallet.RechargeAgencyScreen
import biz.selvitia.app.features.flashes.FlashComposerScreen
import biz.selvitia.app.features.flashes.FlashFeedScreen
import biz.selvitia.app.features.flashes.FlashViewModel
import biz.selvitia.app.features.gifts.GiftStudioScreen
import biz.selvitia.app.features.settings.MentionSettingsScreen
import biz.selvitia.app.features.settings.MentionViewModel
import biz.selvitia.app.features.wallet.ProductAdminScreen
import biz.selvitia.app.features.chat.ChatViewModel
import biz.selvitia.app.features.chat.DirectChatScreen
import biz.selvitia.app.features.chat.MucPrivateChatScreen
import biz.selvitia.app.features.chat.RoomChatScreen
import biz.selvitia.app.features.roster.ContactDetailsScreen
import biz.selvitia.app.features.admin.AdminCommandsScreen
import biz.selvitia.app.features.admin.DeleteUserAdminScreen
import biz.selvitia.app.features.admin.GeneralAnnouncementScreen
import biz.selvitia.app.features.admin.OnlineUsersAdminScreen
import biz.selvitia.app.features.admin.RegisteredUsersAdminScreen
import biz.selvitia.app.features.admin.RoomRestrictionDetailsScreen
import biz.selvitia.app.features.admin.RoomRestrictionListScreen
import biz.selvitia.app.features.admin.UserPasswordAdminScreen
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreen
import biz.selvitia.app.features.roster.ContactMediaGalleryScreen
import biz.selvitia.app.features.admin.RoomRestrictionHistoryScreen
import androidx.compose.runtime.key
import biz.selvitia.app.features.admin.NativeAdminTool
import biz.selvitia.app.features.admin.RoomsAdminScreen
import biz.selvitia.app.features.admin.ServerAdminScreen
import biz.selvitia.app.features.gamerewards.GameRewardsAdminScreen
import biz.selvitia.app.features.admin.RoomCommerceAdminScreen
import biz.selvitia.app.features.admin.RoomInvitesAdminScreen
import biz.selvitia.app.features.admin.RoomOffersAdminScreen
import biz.selvitia.app.features.admin.SuggestedRoomsAdminScreen
import biz.selvitia.app.features.admin.SuggestedRoomsHistoryScreen
import biz.selvitia.app.features.audio.RoomAudioStageAdminScreen
import biz.selvitia.app.features.audio.RoomAudioStageAdminViewModel
import biz.selvitia.app.features.chat.RoomConfigScreen
import biz.selvitia.app.features.chat.RoomDirectoryScreen
import biz.selvitia.app.features.chat.RoomListAuditScreen
import biz.selvitia.app.features.offers.OfferBundleStudioScreen
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import biz.selvitia.app.core.ui.components.AnnouncementOverlay
import biz.selvitia.app.core.ui.components.PlatformRoomRestrictionDialog
import biz.selvitia.app.core.util.media.GlobalMediaPlayer
import biz.selvitia.app.core.util.media.GlobalVideoHost
import biz.selvitia.app.core.util.media.MediaTransferStatus
import biz.selvitia.app.data.xmpp.announcementHandler
import biz.selvitia.app.features.audio.FloatingAudioWindow
import biz.selvitia.app.features.featurepolicy.ObservePrivacyFeatures
import biz.selvitia.app.features.games.GamesWorkspace
import biz.selvitia.app.features.offers.BundleCampaignHost
import biz.selvitia.app.features.roomsafety.ProtectedRoomEntryPrompt
import biz.selvitia.app.features.roster.ConnectionStatusBanner
import biz.selvitia.app.features.scenes.sceneForeground
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import biz.selvitia.app.features.audio.AudioFeature
import biz.selvitia.app.features.audio.AudioStageUiState
import biz.selvitia.app.features.audio.CallsScreen
import biz.selvitia.app.features.audio.LiveKitStageState
import biz.selvitia.app.features.audio.RoomAudioStageController
import biz.selvitia.app.features.audio.RoomAudioStageState
import biz.selvitia.app.features.audio.VoiceCallControllerState
import biz.selvitia.app.features.audio.VoiceCallRequestStatus
import biz.selvitia.app.features.audio.VoiceCallSurface
import biz.selvitia.app.features.profile.MyProfileScreen
import biz.selvitia.app.features.security.ui.EncryptionSecurityScreen
import biz.selvitia.app.features.settings.SettingsScreen
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import androidx.navigation.navArgument
import biz.selvitia.app.features.roster.AddContactDialog
import biz.selvitia.app.features.featurepolicy.ObservePrivacyFeatures
import biz.selvitia.app.features.roster.RosterScreen
import biz.selvitia.app.features.roster.RosterViewModel
import biz.selvitia.app.features.xo.XoShopScreen
import biz.selvitia.app.features.xo.XoRoomManagementScreen
import biz.selvitia.app.features.xo.XoAdminHomeScreen
import biz.selvitia.app.features.roomsupport.RoomSupportEarningsScreen
import biz.selvitia.app.features.roomsupport.RoomSupportAdminScreen
import biz.selvitia.app.features.roomsupport.RoomSupportRoomScreen
import biz.selvitia.app.features.flashes.RoomFlashScreen
import biz.selvitia.app.features.flashes.RoomFlashViewersScreen
import biz.selvitia.app.features.admin.PlatformManagersScreen
import biz.selvitia.app.features.roomowner.PrimaryOwnerAdminScreen
import biz.selvitia.app.features.admin.AdminAnnouncementsScreen
import biz.selvitia.app.features.admin.DistinctionAdminScreen
import biz.selvitia.app.features.chat.RoomVisitorsScreen
import biz.selvitia.app.features.chat.ParticipantDetailsScreen
import biz.selvitia.app.features.help.HelpScreen
import biz.selvitia.app.features.about.AboutScreen
import biz.selvitia.app.features.admin.PlatformEntertainmentAdminScreen
import biz.selvitia.app.features.chess.chessRoutes
import biz.selvitia.app.features.audio.CallPrivacyScreen
import biz.selvitia.app.features.audio.VoiceCallUiState
import java.util.Locale

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    /**
     * Shared by nearly every route. The companion's route contents reach it as
     * activity.xmppManager, and its connectionState, authenticatedUserJid, globalError,
     * roomRestrictionNotice and announcement flows drive the overlays drawn by AppContent.
     */
    @Inject
    lateinit var xmppManager: XmppManager

    /**
     * Its subscribed rooms are refreshed on every Connected state seen while the activity is
     * started. Its pinned flow decides whether AppContent draws the floating stage bar above the
     * screens.
     */
    @Inject
    lateinit var audioStageSessions: AudioStageSessions

    /**
     * Started once per onCreate with startMonitoring. Its state flow drives the call request
     * window and the call overlay. Its onMicrophonePermission receives the answer to
     * voiceCallMicrophonePermission, grant or denial alike.
     */
    @Inject
    internal lateinit var voiceCallController: VoiceCallController

    /**
     * settingsFlow is read in four ways. first() supplies the host for the remote check and the
     * auto-login data, two long-lived collectors in onCreate follow it, and collectAsState in
     * onCreateContent holds the UI on a spinner until the first value arrives.
     */
    @Inject
    lateinit var settingsRepository: AppSettingsRepository

    /**
     * Consulted once per onCreate. evaluateLocal runs on the IO dispatcher, then evaluateRemote
     * runs with the saved host, unless the local result is already a HardBlock.
     */
    @Inject
    lateinit var appSecurityGuard: AppSecurityGuard

    /**
     * Compose state that each onNewIntent increments. AppContent keys its MessageActionRouter
     * effect on it, so a second notification tapped while the route and connection state are
     * unchanged still reruns the router. A plain Int would change without Compose noticing, and
     * the effect would not restart.
     */
    private var noticeIntentVersion by mutableIntStateOf(0)
    /**
     * True only on API 33 and above, when POST_NOTIFICATIONS is not granted and the explanation
     * was never accepted or skipped. AppContent shows the dialog only while this is true and the
     * connection is Authenticated.
     */
    private var showNotificationExplanation by mutableStateOf(false)
    /**
     * Mirrors onPictureInPictureModeChanged: true while the activity is in picture-in-picture,
     * false otherwise.
     */
    private var mediaPip by mutableStateOf(false)
    /**
     * Forced back to false each time picture-in-picture mode ends.
     */
    private var nativeMediaPip by mutableStateOf(false)
    /**
     * Registered as a property initializer because registerForActivityResult must run before the
     * activity reaches STARTED. The result callback is empty. acceptNotificationExplanation
     * launches the request after it has already stored the seen flag, so granting or denying
     * changes nothing in this activity.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
    /**
     * Internal, so code elsewhere in the module can launch the microphone request. Registered at
     * construction for the same STARTED rule. The user's answer, true or false, is passed straight
     * to voiceCallController.onMicrophonePermission.
     */
    internal val voiceCallMicrophonePermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            voiceCallController.onMicrophonePermission(granted)
        }

    /**
     * The saved UI language (cached by AppSettingsCollector, read by SelviTiaApp) sets the locale
     * and with it the layout direction; strings without a translation fall back to values/.
     */
    override fun attachBaseContext(newBase: Context) {
        // The private language cache is read directly because the injected settings repository
        // does not exist yet at this point. For example, a cached "ar" makes the following lines
        // build an Arabic-locale context. When nothing was cached the value is null, and the early
        // return keeps the system configuration.
        val language = newBase.getSharedPreferences("app_language_cache", Context.MODE_PRIVATE).getString("ui_lang", null)
        if (language == null) return super.attachBaseContext(newBase)
        // Copies the incoming configuration, so setLocale changes only the context built below and
        // not the resources of newBase.
        val configuration = Configuration(newBase.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(language))
        // createConfigurationContext returns a new context whose resources resolve with that
        // locale. Handing it to super makes every string and layout this activity inflates use it.
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent replaces the activity's stored intent. Code that reads activity.intent later
        // then sees the notification that just arrived rather than the one that first launched the
        // activity.
        setIntent(intent)
        // Restarts AppContent's notice-routing effect, which lists this counter among its keys.
        noticeIntentVersion += 1
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        // super.onCreate comes first because the injected fields used below are only filled during
        // it.
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // repeatOnLifecycle(STARTED) cancels this collection at every stop and starts it again
            // at every start. connectionState is a StateFlow (AppContent collects it without an
            // initial value), so each restart delivers the current value again. Returning to an
            // app that is still Connected therefore refreshes admin status and subscribed rooms
            // once more.
            lifecycle.repeatOnLifecycle(
                state = Lifecycle.State.STARTED
            ) {
                // collectLatest cancels a refresh that is still running when a newer state
                // arrives. return@collectLatest only ends the handler for the Disconnected value,
                // and collection continues with the next state. Only Connected does any work;
                // Connecting, Error, Disconnected and any other state are ignored.
                xmppManager.connectionState.collectLatest { state ->
                    when (state) {
                        is ConnectionState.Connected -> {
                            xmppManager.refreshServerAdminStatus()
                            audioStageSessions.refreshSubscribedRooms()
                        }
                        is ConnectionState.Connecting,
                        is ConnectionState.Error -> Unit
                        is ConnectionState.Disconnected -> return@collectLatest
                        else -> Unit
                    }
                }
            }
        }
        // Starts the background connection service whenever a state change finds it wanted but
        // not running.
        lifecycleScope.launch {
            // Launched in lifecycleScope without repeatOnLifecycle, so the watcher keeps running
            // while the activity is stopped and ends only when it is destroyed.
            ConnectionStateWatcher(this@MainActivity).watch(this)
        }
        // Called before setContent, once per activity creation, so a recreated activity starts
        // monitoring again.
        voiceCallController.startMonitoring()
        // Plain state kept outside composition and handed to setContent. It stays null until a
        // decision is written, which keeps AppContent on its spinner. It is neither remembered nor
        // saved, so it starts from null after every recreation and the whole security check runs
        // again.
        val appSecurityDecision = mutableStateOf<SecurityDecision?>(null)
        lifecycleScope.launch {
            // evaluateLocal runs on the IO dispatcher to keep disk or other blocking work off the
            // main thread. Its result comes back to lifecycleScope, which continues on the main
            // thread.
            val localDecision = withContext(Dispatchers.IO) {
                appSecurityGuard.evaluateLocal()
            }
            // A local hard block is final; otherwise the server decides.
            if (localDecision is SecurityDecision.HardBlock) {
                setSecurityDecision(appSecurityDecision, localDecision)
                return@launch
            }
            // The first emitted settings supply the host for the remote check. first() suspends
            // until the repository has emitted at least once.
            val server =
                settingsRepository.settingsFlow.first().host
            // Every remote result is published, SoftUpdate included, so AppContent leaves its
            // spinner once this returns. A remote HardBlock shows the lock screen and also stops
            // the auto-login below.
            val remoteDecision = appSecurityGuard.evaluateRemote(server)
            setSecurityDecision(appSecurityDecision, remoteDecision)
            // A saved login with auto-login on signs in again at launch, unless a session is
            // already kept (the background service or a notification restarted the activity).
            val saved = settingsRepository.settingsFlow.first()
            // Settings are read a second time, so a value saved during the remote check is seen.
            // Example: auto-login on, username and password saved, connectionIntent null and a
            // non-blocking decision connects with the saved host and port. A blank password, or a
            // connectionIntent already set, skips the connect and leaves the login screen or the
            // kept session in charge.
            if (remoteDecision !is SecurityDecision.HardBlock && saved.autoLogin &&
                saved.lastUsername.isNotBlank() && saved.lastPassword.isNotBlank() &&
                xmppManager.connectionIntent == null
            ) {
                xmppManager.connect(saved.lastUsername, saved.lastPassword, saved.host, saved.port, false)
            }
        }
        lifecycleScope.launch {
            // Every emission, the first included, is applied to the manager, so a change made on
            // the settings screen reaches the connection without a restart. The collector lives
            // until the activity is destroyed.
            settingsRepository.settingsFlow.collect { settings ->
                xmppManager.applySettings(settings)
            }
        }
        // Keeps the app's language cache (read by SelviTiaApp at start) in step with the settings.
        lifecycleScope.launch {
            // Inside the collector, AppSettingsCollector writes the cache before LocaleCheckAction
            // runs. A recreation that the check starts then finds the new language when
            // attachBaseContext reads the cache again.
            settingsRepository.settingsFlow.collect { settings ->
                AppSettingsCollector(this@MainActivity).emit(settings)
                // A language other than the one the activity was created in recreates it in that one.
                LocaleCheckAction(this@MainActivity, settings)()
            }
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions the flag
        // is set to false and the explanation never appears.
        if (SDK_INT >= 33) {
            val granted = ContextCompat
                .checkSelfPermission(
                    this@MainActivity,
                    android.Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            // Opens the same "permission_explanations" file that acceptNotificationExplanation and
            // dismissNotificationExplanationOnly write. The file name and the "notifications_seen"
            // key must stay identical in all three places, or the explanation would reappear or
            // never appear.
            fun getPrefs(
                act: android.app.Activity
            ): SharedPreferences =
                act.getSharedPreferences(
                    "permission_explanations",
                    Context.MODE_PRIVATE
                )

            // Example: a first launch on API 33 with the permission not granted gives true. Once
            // either dialog button has been pressed, "notifications_seen" is true, and this stays
            // false on later launches even if the permission is still denied.
            showNotificationExplanation =
                !granted &&
                    !getPrefs(
                        act = this@MainActivity
                    ).getBoolean(
                        "notifications_seen",
                        false
                    )
        } else {
            showNotificationExplanation =
                false
        }
        // Called before setContent, so the content lays out behind the system bars from its first
        // frame.
        enableEdgeToEdge()
        setContent {
            // The activity is passed in because the composables live in the companion object,
            // which has no instance of its own. The decision state is passed so the security
            // coroutine above can update the UI.
            onCreateContent(this, appSecurityDecision)
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        // The platform's bookkeeping runs first; the activity's own flags are updated after it.
        super.onPictureInPictureModeChanged(
            isInPictureInPictureMode,
            newConfig
        )
        mediaPip =
            isInPictureInPictureMode
        // Only leaving picture-in-picture resets nativeMediaPip; entering leaves it as it was.
        if (!isInPictureInPictureMode) {
            nativeMediaPip =
                false
        }
    }

    override fun onResume() {
        super.onResume()
        // Undoes the automatic away that onStop or onUserLeaveHint may have set, each time the
        // activity returns to the foreground.
        xmppManager.restoreUserPresenceAfterAutomaticAway()
        // refreshServerAdminStatus suspends, so it runs in lifecycleScope. The Connected collector
        // in onCreate also calls it, so a resume while connected can trigger two refreshes close
        // together.
        lifecycleScope.launch {
            xmppManager.refreshServerAdminStatus()
        }
    }

    override fun onStart() {
        super.onStart()
        // Sets the manager's foreground flag first, then copies encryptedForeground into
        // InAppNotices.isVisible. In-app notices therefore follow the manager's
        // encrypted-foreground value rather than the bare start and stop of this activity.
        if (::xmppManager.isInitialized) {
            xmppManager.setAppInForeground(
                foreground = true,
                context = this
            )
            InAppNotices.isVisible = xmppManager.encryptedForeground.value
        }
    }

    override fun onStop() {
        if (::xmppManager.isInitialized) {
            // The foreground flag is cleared before super.onStop runs, while this context is still
            // started.
            xmppManager.setAppInForeground(
                foreground = false,
                context = this
            )
            InAppNotices.isVisible = xmppManager.encryptedForeground.value
        }
        // Automatic away is applied only while the manager reports no encrypted foreground;
        // onResume later restores the user's presence.
        if (!xmppManager.encryptedForeground.value) {
            xmppManager
                .applyAutomaticAwayIfEnabled()
        }
        super.onStop()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // onUserLeaveHint fires when the user leaves on purpose, for example with Home, so away is
        // applied here even before onStop arrives.
        xmppManager
            .applyAutomaticAwayIfEnabled()
        // Only an active video moves the activity into picture-in-picture. Otherwise the activity
        // goes to the background normally.
        if (PlaybackManager.isVideoActive) {
            enterPictureInPictureMode()
        }
    }

    /**
     * Marks the notification explanation as seen, hides it and requests the notification permission.
     */
    private fun acceptNotificationExplanation() {
        // Mode 0 is Context.MODE_PRIVATE, the mode getPrefs uses in onCreate. The flag is stored
        // before the permission request, so the explanation is not offered again whatever the user
        // answers in the system dialog.
        val sharedPreferences = getSharedPreferences("permission_explanations", 0)
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // read later in this process already sees true.
        sharedPreferences.edit().putBoolean("notifications_seen", true).apply()
        this.showNotificationExplanation = false
        // The string names the same permission as Manifest.permission.POST_NOTIFICATIONS. The
        // answer goes to requestPermissionLauncher's empty callback.
        this.requestPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
    }

    private fun dismissNotificationExplanationOnly() {
        // Same file and key as acceptNotificationExplanation, but no permission request follows.
        // AppContent also uses this as the dialog's onDismissRequest, so tapping outside the
        // dialog counts as skipping, and the explanation will not come back.
        val sharedPreferences = getSharedPreferences("permission_explanations", 0)
        sharedPreferences.edit().putBoolean("notifications_seen", true).apply()
        this.showNotificationExplanation = false
    }

    @Composable
    private fun notificationExplanationAcceptButton() {
        // remember(this) keeps one lambda instance for this activity across recompositions, so
        // TextButton is not handed a new onClick each time.
        val onAccept = remember(this) { { this.acceptNotificationExplanation() } }
        TextButton(onClick = onAccept) {
            Text(stringResource(R.string.accept_permission_explanation_button))
        }
    }

    @Composable
    private fun notificationExplanationDismissButton() {
        // Same pattern as the accept button; skipping stores the seen flag without requesting
        // anything.
        val onDismiss = remember(this) { { this.dismissNotificationExplanationOnly() } }
        TextButton(onClick = onDismiss) {
            Text(stringResource(R.string.skip_permission_explanation_button))
        }
    }

@Composable
    private fun LoginRoute(navController: NavHostController) {
        // hiltViewModel inside a NavHost destination is scoped to that destination's back stack
        // entry. Login therefore gets its own LoginViewModel, which lives until the login entry is
        // popped.
        val viewModel: LoginViewModel = hiltViewModel()
        // The register callback is remembered per navController, so LoginScreen receives a stable
        // lambda.
        LoginScreen(viewModel, remember(navController) { { onRegisterNavigate(navController) } })
    }

/**
 * Pushes register on top of login, so popping register returns to the existing login entry and its
 * view model.
 */
private fun onRegisterNavigate(navController: NavHostController) =
        navController.navigate("register")

@Composable
    private fun RegisterRoute(
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        permissionsReady: Boolean
    ) {
        // Same view model type as login, but hiltViewModel scopes it to the register entry, so
        // registration works with a separate LoginViewModel instance.
        val viewModel: LoginViewModel = hiltViewModel()
        // The callback given to RegisterScreen pops through navigateBackSafely, with
        // permissionsReady passed on as its savedAccountAvailable argument.
        RegisterScreen(viewModel, remember(navController, connectionState, permissionsReady) { {
            navigateBackSafely(navController, permissionsReady, connectionState)
        } })
    }



    /**
     * The helpers from here to subscriptionsRoute share one shape. Each shows a screen with the
     * injected manager and goes back through navigateBackSafely, passing
     * showRecentChatsOnOnboarding, which holds the caller's backEnabled value, as
     * savedAccountAvailable.
     */
    @Composable
    private fun roomInvitesRoute(controller: NavHostController, connectionState: State<XmppManager.ConnectionState>, showRecentChatsOnOnboarding: Boolean) {
        RoomInvitesScreen(
            manager = xmppManager,
            onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) }
        )
    }

    @Composable
    private fun distinctionRoute(controller: NavHostController, connectionState: State<XmppManager.ConnectionState>, showRecentChatsOnOnboarding: Boolean) {
        // Reached from the "distinction" route; the same screen with phraseOnly set follows below.
        DistinctionScreen(
            xmppManager = xmppManager,
            onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) }
        )
    }

    @Composable
    private fun distinctionRouteFlagged(controller: NavHostController, connectionState: State<XmppManager.ConnectionState>, showRecentChatsOnOnboarding: Boolean) {
        // Same screen as distinctionRoute with phraseOnly set. The "distinction-phrase" route
        // leads here; the bundle phrases screen and the services overview navigate to that route.
        DistinctionScreen(
            xmppManager = xmppManager,
            onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) },
            phraseOnly = true
        )
    }

    @Composable
    private fun suggestedRoomRoute(controller: NavHostController, connectionState: State<XmppManager.ConnectionState>, showRecentChatsOnOnboarding: Boolean) {
        // Reached through the "suggested-room-purchase" route, which the services overview opens.
        SuggestedRoomPurchaseScreen(
            xmppManager = xmppManager,
            onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) }
        )
    }

    @Composable
    private fun roomOffersRoute(controller: NavHostController, connectionState: State<XmppManager.ConnectionState>, showRecentChatsOnOnboarding: Boolean) {
        RoomOffersScreen(
            manager = xmppManager,
            onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) }
        )
    }

    @Composable
    private fun subscriptionsRoute(controller: NavHostController, connectionState: State<XmppManager.ConnectionState>, showRecentChatsOnOnboarding: Boolean) {
        // A WalletViewModel scoped to the subscriptions entry, separate from the wallet route's
        // instance. onOpenEarnings pushes room-support-earnings on top of subscriptions.
        val vm = hiltViewModel<WalletViewModel>()
        SubscriptionsScreen(
            vm = vm,
            xmppManager = xmppManager,
            onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) },
            onOpenEarnings = { controller.navigate("room-support-earnings") }
        )
    }

    // ---- from MainActivity.8.kt

    @Composable
    private fun SettingsSection(navController: NavHostController, isOnline: Boolean, connectionState: State<XmppManager.ConnectionState>) {
    // Scoped to the settings back stack entry, so the view model's state, including deletion
    // progress, ends when settings is popped.
    val settingsViewModel: SettingsViewModel = hiltViewModel()
        // A deletion that ends without an error has closed the session and cleared the saved
        // login (deleteCurrentAccount): the app goes back to the login screen.
        var deletionStarted by remember { mutableStateOf(false) }
        // Keyed on isDeletingAccount, so the effect reruns on each flip. Example: false to true
        // only marks deletionStarted. True to false with a null error clears the stack and opens
        // login. True to false with an error stays on settings, where the error can be shown. The
        // first run, with false and nothing started, does nothing.
        LaunchedEffect(settingsViewModel.isDeletingAccount) {
            if (settingsViewModel.isDeletingAccount) deletionStarted = true
            else if (deletionStarted && settingsViewModel.accountDeletionError == null) {
                // The inclusive popUpTo removes every entry under login, so back from login cannot
                // return to screens of the deleted account.
                navController.navigate("login") { popUpTo(0) { inclusive = true } }
            }
        }
        SettingsScreen(
            viewModel = settingsViewModel,
            onNavigateBack = { navigateBackSafely(navController, isOnline, connectionState) },
            onNavigateToAbout = { navController.navigate("about") },
            onNavigateToMentionSettings = { navController.navigate("mention-settings") },
            onNavigateToServerAdmin = { navController.navigate("server-admin") },
            onNavigateToEncryptionSecurity = { navigateToEncryptionSecurity(navController) }
        )
    }

    private fun navigateToEncryptionSecurity(navController: NavHostController) {
        // uses xmppManager.getAuthenticatedUserJid()
        val currentUserJid = xmppManager.authenticatedUserJid.value
        // Without an authenticated jid the tap does nothing. Otherwise the jid is percent-encoded
        // because it travels as the path segment of "encryption-security/{account}".
        currentUserJid?.let { jid ->
            navController.navigate("encryption-security/" + Uri.encode(jid))
        }
    }

    @Composable
    private fun EncryptionSecuritySection(navController: NavHostController, isOnline: Boolean, connectionState: State<XmppManager.ConnectionState>, entry: NavBackStackEntry) {
        // A missing account argument composes nothing, leaving the destination blank.
        val account = entry.arguments?.getString("account")
        account?.let { acc ->
            EncryptionSecurityScreen(
                xmppManager = xmppManager,
                accountJid = acc,
                onBack = { navigateBackSafely(navController, isOnline, connectionState) }
            )
        }
    }

    @Composable
    private fun ProfileSection(navController: NavHostController, isOnline: Boolean, connectionState: State<XmppManager.ConnectionState>, entry: NavBackStackEntry) {
        // Both view models are scoped to the profile entry. Each navigation callback except back
        // and onTab pushes one fixed route; onTab returns to the roster through
        // navigateToRosterTab.
        val settingsViewModel: SettingsViewModel = hiltViewModel()
        val walletViewModel: WalletViewModel = hiltViewModel()
        MyProfileScreen(
            model = settingsViewModel,
            manager = xmppManager,
            walletViewModel = walletViewModel,
            onNavigationClick = { navigateBackSafely(navController, isOnline, connectionState) },
            onActionClick = { navController.navigate("edit-profile") },
            onWallet = { navController.navigate("wallet") },
            onEarnings = { navController.navigate("room-support-earnings") },
            onServices = { navController.navigate("services") },
            onAgency = { navController.navigate("recharge-agency") },
            onAgencyManagement = { navController.navigate("agency-management") },
            onServerManagement = { navController.navigate("server-admin") },
            onMentions = { navController.navigate("mention-settings") },
            onSettings = { navController.navigate("settings") },
            onGames = { navController.navigate("games") },
            onGameProgress = { navController.navigate("game-progress-records") },
            onAbout = { navController.navigate("about") },
            onHelp = { navController.navigate("help") },
            onTab = { tab -> navigateToRosterTab(navController, tab) }
        )
    }

    private fun navigateToRosterTab(navController: NavHostController, tab: Int) {
        // Pops back to the roster destination while keeping it on the stack
        navController.navigate("roster?tab=$tab") {
            // Example: tab 2 pops every entry above the existing roster entry, keeps it, then
            // pushes a new "roster?tab=2" entry, so back from there lands on the older roster
            // entry. The pattern "roster?tab={tab}" is given because popUpTo matches destinations
            // by their registered route pattern, not by a filled-in route.
            popUpTo("roster?tab={tab}") { inclusive = false }
        }
    }

    // ---- from MainActivity.17.kt


    // ---- from MainActivity.18.kt

    // ---- from MainActivity.19.kt

@Composable
    private fun RoomRestrictionDetailsRoute(
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        permissionsReady: Boolean,
        backStackEntry: NavBackStackEntry
    ) {
        // The lambda handed over as onDisplayedAccountChanged calls navigateBackSafely. It is
        // remembered on its three inputs, so it is replaced only when one of them changes. The
        // trailing content draws the restriction details for the entry's jid.
        AccountBoundAdminContent(xmppManager, onDisplayedAccountChanged = remember(navController, connectionState, permissionsReady) { {
            navigateBackSafely(navController, permissionsReady, connectionState)
        } }) {
            RoomRestrictionDetailsRouteContent(backStackEntry, navController, connectionState, permissionsReady)
        }
    }

@Composable
    private fun RoomRestrictionHistoryRoute(
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        permissionsReady: Boolean,
        backStackEntry: NavBackStackEntry
    ) {
        // Same wrapper as the details route, around the restriction history screen.
        AccountBoundAdminContent(xmppManager, onDisplayedAccountChanged = remember(navController, connectionState, permissionsReady) { {
            navigateBackSafely(navController, permissionsReady, connectionState)
        } }) {
            RoomRestrictionHistoryRouteContent(backStackEntry, navController, connectionState, permissionsReady)
        }
    }


    @Composable
    private fun accountAdminPanel(activity: MainActivity, navigate: NavHostController, navigationActivity: State<XmppManager.ConnectionState>, client: Boolean, navigationTime: AnimatedContentScope, error: NavBackStackEntry) {
        // Both the account-change callback and the rooms screen's back go through
        // navigateBackSafelyFromRoute, with client passed on as the savedAccountAvailable flag.
        // The activity argument supplies the manager.
        AccountBoundAdminContent(
            manager = activity.xmppManager,
            onDisplayedAccountChanged = remember(navigate, navigationActivity, client) { { navigateBackSafelyFromRoute(navigate, client, navigationActivity) } }
        ) {
            roomsAdminPanel(activity, navigate, navigationActivity, client)
        }
    }

    @Composable
    private fun accountAdminPanelWithRewards(activity: MainActivity, navigate: NavHostController, navigationActivity: State<XmppManager.ConnectionState>, client: Boolean, navigationTime: AnimatedContentScope, error: NavBackStackEntry) {
        AccountBoundAdminContent(
            manager = activity.xmppManager,
            onDisplayedAccountChanged = remember(navigate, navigationActivity, client) { { navigateBackSafelyFromRoute(navigate, client, navigationActivity) } }
        ) {
            // gameRewardsPanel draws nothing unless the signed-in jid's local part is "owner", so
            // other accounts see an empty destination inside this wrapper.
            gameRewardsPanel(activity, navigate, navigationActivity, client)
        }
    }

    @Composable
    private fun accountAdminPanelBasic(activity: MainActivity, navigate: NavHostController, navigationActivity: State<XmppManager.ConnectionState>, client: Boolean, navigationTime: AnimatedContentScope, error: NavBackStackEntry) {
        AccountBoundAdminContent(
            manager = activity.xmppManager,
            onDisplayedAccountChanged = remember(navigate, navigationActivity, client) { { navigateBackSafelyFromRoute(navigate, client, navigationActivity) } }
        ) {
            // Draws the entertainment hub, whose buttons open xo-admin and chess-admin.
            accountAdminPanelBasicContent(activity, navigate, navigationActivity, client)
        }
    }

    @Composable
    private fun roomsAdminPanel(activity: MainActivity, navigate: NavHostController, navigationActivity: State<XmppManager.ConnectionState>, client: Boolean) {
        RoomsAdminScreen(
            xmppManager = activity.xmppManager,
            onBack = remember(navigate, navigationActivity, client) { { navigateBackSafelyFromRoute(navigate, client, navigationActivity) } },
            onOpenRoom = remember(navigate) { { roomId: String -> openRoomConfig(navigate, roomId) } }
        )
    }

    @Composable
    private fun adminServerScreen(activit: MainActivity,navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, squery: Boolean) {
        // Every callback is remembered; back is keyed on its three inputs and the rest on
        // navController only, so ServerAdminScreen gets stable lambdas. Most push one fixed route.
        // A native tool adds tool.operation as the path segment of native-admin, and admin
        // commands add an encoded jid.
        ServerAdminScreen(
            xmppManager = activit.xmppManager,
            onBack = remember(navController, connectionState, squery) { { navigateBackSafelyFromRoute(navController, squery, connectionState) } },
            onOpenAnnouncements = remember(navController) { { openAdminAnnouncements(navController) } },
            onOpenRoomCommerce = remember(navController) { { openAdminRoomCommerce(navController) } },
            onOpenPrimaryOwners = remember(navController) { { openAdminPrimaryOwners(navController) } },
            onOpenRechargeAgency = remember(navController) { { openRechargeAgency(navController) } },
            onOpenProducts = remember(navController) { { openAdminProducts(navController) } },
            onOpenGiftStudio = remember(navController) { { openGiftStudio(navController) } },
            onOpenEntertainment = remember(navController) { { openEntertainmentAdmin(navController) } },
            onOpenPlatformManagers = remember(navController) { { openAdminPlatformManagers(navController) } },
            onOpenSupport = remember(navController) { { openRoomSupportAdmin(navController) } },
            onOpenNativeTool = remember(navController) { { tool: NativeAdminTool -> openNativeAdminTool(navController, tool) } },
            onOpenRooms = remember(navController) { { openAdminRooms(navController) } },
            onOpenProgress = remember(navController) { { openAdminProgress(navController) } },
            onOpenAdminCommands = remember(navController) { { jid: String -> openAdminCommands(navController, jid) } }
        )
    }

    // ---- from MainActivity.23.kt


    @Composable
    private fun renderAccountAdminDestination(
        navController: NavHostController,
        authState: State<XmppManager.ConnectionState>,
        isTv: Boolean
    ) {
        // Positional arguments: the second is the account-change callback and the trailing lambda
        // is the content. The "admin-offer-bundles" route ends here.
        AccountBoundAdminContent(
            xmppManager,
            { navigateBackSafely(navController, isTv, authState) }
        ) {
            renderOfferStudioDestination(navController, authState, isTv)
        }
    }

    @Composable
    private fun renderOfferStudioDestination(
        navController: NavHostController,
        authState: State<XmppManager.ConnectionState>,
        isTv: Boolean
    ) {
        OfferBundleStudioScreen(
            xmppManager,
            { navigateBackSafely(navController, isTv, authState) }
        )
    }

    @Composable
    private fun renderRoomListAuditDestination(
        navController: NavHostController,
        authState: State<XmppManager.ConnectionState>,
        isTv: Boolean,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing jid argument decodes to an empty string, not null, so the audit screen always
        // receives a String.
        val roomJid = Uri.decode(backStackEntry.arguments?.getString("jid").orEmpty())

        RoomListAuditScreen(
            roomJid,
            xmppManager,
            { navigateBackSafely(navController, isTv, authState) }
        )
    }


    /**
     * Functions here receive the activity as a parameter. As members of the companion they may
     * call MainActivity's private members, such as LoginRoute, SettingsSection and
     * showNotificationExplanation, through that reference.
     */
    companion object {

        private fun setSecurityDecision(state: MutableState<SecurityDecision?>, decision: SecurityDecision) {
            // Called from the onCreate coroutine. AppContent reads value during composition, so
            // this write schedules its recomposition.
            state.value = decision
        }

        /**
         * Reading value inside a composable subscribes that composable to later writes.
         */
        private fun securityDecisionValue(state: MutableState<SecurityDecision?>): SecurityDecision? =
            state.value

        // Shows a loading indicator until the settings are loaded, then the themed app content.
        @Composable
        private fun onCreateContent(activity: MainActivity, state: MutableState<SecurityDecision?>) {
            // collectAsState with a null initial value keeps the spinner until the repository's
            // first emission. Each later emission recomposes the theme and everything below it
            // with the new settings.
            val settings = activity.settingsRepository.settingsFlow.collectAsState(initial = null).value

            if (settings == null) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                return
            }

            // The theme receives the current settings, so a change to them reaches the theme
            // without a restart.
            SelviTiaTheme(
                settings
            ) {
                AppContent(activity, settings, state)
            }
        }

        /**
         * The app's screens over the security gate: a spinner until the guard has decided, the
         * lock screen on a hard block, else the soft-update prompt (version policy), the one NavHost (start: roster when signed in, else
         * login) inside the games workspace, the global layers over it (connection banner and errors, protected-room prompt, call
         * windows, video host, campaigns, pinned stage dock, announcements, in-app notices, media player, room-restriction notice)
         * and the notification-permission explanation once signed in.
         */
        @Composable
        private fun AppContent(activity: MainActivity, settings: AppSettings, state: MutableState<SecurityDecision?>) {
            // Reading the decision here subscribes AppContent to it. The early returns also mean
            // the nav controller, the start destination and every overlay below are created only
            // once a decision other than HardBlock exists.
            val decision = securityDecisionValue(state)
            if (decision == null) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                return
            }
            // A HardBlock shows only the lock screen: no NavHost, overlay or dialog is composed.
            if (decision is SecurityDecision.HardBlock) {
                SecurityLockScreen(decision)
                return
            }
            // Saved across recreation, so a dismissed soft-update prompt stays hidden after rotation.
            val softUpdateDismissed = rememberSaveable { mutableStateOf(false) }
            // Only a SoftUpdate opens the prompt. Dismissing it and pressing "later" both set the
            // saved flag. The NavHost below is composed either way, so the prompt sits over a
            // working app.
            val softUpdate = decision as? SecurityDecision.SoftUpdate
            if (softUpdate != null && !softUpdateDismissed.value) {
                AlertDialog(
                    onDismissRequest = { softUpdateDismissed.value = true },
                    confirmButton = {
                        TextButton(onClick = { softUpdateDismissed.value = true }) {
                            Text(text = stringResource(R.string.later))
                        }
                    },
                    title = { Text(text = stringResource(R.string.security_update_title)) },
                    text = {
                        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                            Text(text = softUpdate.message)
                            // UpdateActions receives the decision's update URL under the message
                            // text; the dialog's own confirm button only hides the prompt.
                            UpdateActions(softUpdate.updateUrl)
                        }
                    }
                )
            }
            // Created at the first composition after the decision, so the start destination chosen
            // below reflects the connection state at that moment, which can be after the remote
            // check has finished.
            val navController = rememberNavController()
            // Collected without an initial value, which only a StateFlow allows. The same State
            // object is handed to every route, so back callbacks read the connection state when
            // they run rather than when they were built.
            val connectionState = activity.xmppManager.connectionState.collectAsState()
            val activeCallState = activity.voiceCallController.state.collectAsState()
            // Tied to AppContent's composition; used by the in-app notice actions and by the
            // roster's logout.
            val scope = rememberCoroutineScope()
            // Message-action buttons navigate here; a call that needs the microphone asks for it.
            LaunchedEffect(navController) { ActionNavigationWatcher(activity, navController).watch(this) }
            // Once signed in: opens a notification's message action or chat, else leaves login.
            val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
            // Keyed on connection state, current route and noticeIntentVersion. Example: a
            // notification tapped while the roster is shown and the app is already Authenticated
            // changes neither route nor state, but onNewIntent bumps the version and the router
            // runs again for the new intent.
            LaunchedEffect(connectionState.value, currentRoute, activity.noticeIntentVersion) {
                MessageActionRouter(activity, currentRoute, navController, connectionState)()
            }
            // Reruns whenever microphonePermissionRequired flips, so VoiceCallPermissionCheck sees
            // every call that starts needing the microphone.
            LaunchedEffect(activeCallState.value.microphonePermissionRequired) {
                VoiceCallPermissionCheck(activity, activeCallState)()
            }
            // Fixed at first composition, like the start destination.
            val isAuthenticated = remember { connectionState.value is ConnectionState.Authenticated }
            // isAuthenticated is passed to every route as backEnabled. Example: opening the app
            // with a session already Authenticated gives "roster" and true. A fresh start gives
            // "login" and false. Both stay fixed while AppContent remains composed.
            val startDestination = remember { if (isAuthenticated) "roster" else "login" }
            // The signed-in account's in-app notices sit over the screens, outside login and register.
            val owner = activity.xmppManager.authenticatedUserJid.collectAsState().value
            // rememberAccountNotice receives the owner jid and the shared InAppNotices list. Its
            // result is writable, because the banner callbacks below set it to null.
            val inAppNotice = rememberAccountNotice(owner, InAppNotices.notices)
            val manager = activity.xmppManager
            val globalError = manager.globalError.collectAsState()
            val roomRestriction = manager.roomRestrictionNotice.collectAsState()
            val announcements = manager.announcementHandler.announcements.collectAsState()
            val pinnedStage = activity.audioStageSessions.pinned.collectAsState()
            val backStackEntry = navController.currentBackStackEntryAsState()
            // Saved across recreation, so a minimized call stays minimized after rotation.
            val callMinimized = rememberSaveable { mutableStateOf(false) }
            // Route names are compared whole, so only the exact "login" and "register" routes hide
            // the banner, the video host and the notice banner.
            val signedInRoute = currentRoute != null && currentRoute !in setOf("login", "register")
            // Vertical layout: the connection banner on top, a weighted box holding the NavHost
            // and its overlays, then the transfer status and the global media player at the
            // bottom.
            Column(modifier = Modifier.fillMaxSize()) {
                // Shown only on signed-in routes. Reconnect calls manualReconnect, dismiss calls
                // clearGlobalError, and a null globalError is shown as an empty message.
                if (signedInRoute) {
                    // Errors raised after sign-in (the login screen shows its own) and a dropped
                    // connection show here.
                    ConnectionStatusBanner(
                        state = connectionState.value,
                        message = globalError.value.orEmpty(),
                        onReconnect = { manager.manualReconnect() },
                        onDismiss = { manager.clearGlobalError() },
                    )
                }
                // Both are composed on every route, login included, and receive only the manager.
                ProtectedRoomEntryPrompt(manager)
                ObservePrivacyFeatures(manager)
                // weight(1f) gives the box all the height left by the banner and the bottom rows.
                // Being a Box, it lets the overlays below stack over the NavHost.
                Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    GamesWorkspace(manager, Modifier.fillMaxSize()) {
                        // The graph is built by registerAppRoutes with the start destination fixed
                        // above. activeCallState is passed as the loosely typed roomState, which
                        // rosterRouteContent casts back.
                        NavHost(navController, startDestination, Modifier.fillMaxSize()) {
                            registerAppRoutes(this, navController, activity, connectionState, isAuthenticated, settings, scope, activeCallState)
                        }
                    }
                    // The small request window appears only while the controller flags a visible
                    // request status; it is never expanded.
                    if (activeCallState.value.requestStatusVisible) {
                        FloatingAudioWindow(title = "call-request", expanded = false, visible = true) {
                            CallRequestStatus(activity, activeCallState)
                        }
                    }
                    // The key includes callId, so each call gets its own window state. The window
                    // holds the call only while minimized and only if the call allows minimizing.
                    activeCallState.value.call?.let { call ->
                        if (callMinimized.value && call.canMinimize) {
                            // Example: call "c1", minimized and minimizable, shows a floating
                            // window titled "call:c1". Un-minimizing it, or a call that cannot
                            // minimize, draws the overlay full size directly over the NavHost
                            // instead.
                            FloatingAudioWindow(title = "call:${call.callId}", expanded = false, visible = true) {
                                VoiceCallOverlay(call, activity, callMinimized)
                            }
                        } else {
                            VoiceCallOverlay(call, activity, callMinimized)
                        }
                    }
                    if (signedInRoute) {
                        // The global video host is left out on login and register only.
                        GlobalVideoHost(manager)
                    }
                    // Campaigns only run over the roster and services tabs while nothing else is
                    // overlaid.
                    val campaignActive = if (
                        currentRoute?.substringBefore('?') in setOf("roster", "services") &&
                            announcements.value.isEmpty() &&
                            activeCallState.value.call == null
                    ) {
                        // Example: route "roster?tab={tab}" cuts to "roster", and "services" has
                        // no query, so both qualify. An announcement on screen or an ongoing call
                        // forces false. Only when all three conditions hold is sceneForeground()
                        // consulted for the final value.
                        sceneForeground()
                    } else {
                        false
                    }
                    // A campaign's offer tap opens bundle-offers with its code percent-encoded
                    // into the query.
                    BundleCampaignHost(manager, campaignActive, onOpenOffer = { code -> navigateToBundleOffers(navController, code) })
                    pinnedStage.value?.let { controller ->
                        val stage = controller.state.collectAsState().value.stage
                        val rtcState = controller.rtcState.collectAsState()
                        // Read from the current entry. Chat, room and other jid routes carry it;
                        // routes without a jid give null.
                        val currentChatJid = backStackEntry.value?.arguments?.getString("jid")
                        // Example: on "muc/room%40conf" with stage.room "room@conf" the decoded
                        // jid matches and the bar hides, since that room's own screen is showing.
                        // On the roster the jid is null, decodes as "", and the bar shows unless a
                        // call is active.
                        if (stage != null && Uri.decode(currentChatJid ?: "") != stage.room && activeCallState.value.call == null) {
                            Surface(
                                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(bottom = 76.dp),
                                tonalElevation = 6.dp,
                            ) {
                                AudioStageRow(stage, controller, rtcState, navController)
                            }
                        }
                    }
                    if (announcements.value.isNotEmpty()) {
                        // Drawn while the handler holds announcements. In each card's metadata,
                        // openRoom dismisses that announcement before navigating. A public post
                        // wins: PublicPostView's call yields Unit, which is not null, so the elvis
                        // branch for actionMessage runs only when publicPost is null.
                        AnnouncementOverlay(
                            announcements = announcements.value,
                            onDismiss = manager.announcementHandler::dismissAnnouncement,
                            onJoinRoom = { room, _ -> navController.navigate("muc/" + Uri.encode(room)) },
                            // A public post, else the notice's action buttons, under its card.
                            metadataContent = { announcement ->
                                val openRoom = { room: String ->
                                    manager.announcementHandler.dismissAnnouncement(announcement)
                                    navController.navigate("muc/" + Uri.encode(room))
                                }
                                announcement.publicPost?.let { PublicPostView(it, manager, onOpenLink = openRoom) }
                                    ?: announcement.actionMessage?.let { MessageActionButtons(it, manager, onSendText = openRoom) }
                            },
                        )
                    }
                    if (signedInRoute) {
                        // Both callbacks clear the shown notice first, so the banner disappears at
                        // once. An action is handled in a coroutine in the composition scope,
                        // while a tap on the notice itself opens it for the owner jid.
                        InAppNoticeBanner(
                            notice = inAppNotice.value,
                            modifier = Modifier.align(Alignment.TopCenter),
                            onAction = { action ->
                                inAppNotice.value = null
                                scope.launch { InAppNoticeHandler(activity, action, navController).handle() }
                            },
                            onNotice = { notice ->
                                inAppNotice.value = null
                                openInAppNotice(navController, notice, owner)
                            },
                        )
                    }
                }
                // Shown on every route, login included, between the box and the media player.
                MediaTransferStatus(manager)
                // Routes are matched as whole pattern strings; the screens that hold their own
                // player hide this one.
                if (currentRoute !in setOf(
                        "login", "register", "profile", "roster?tab={tab}",
                        "chat/{jid}?msgId={msgId}&isGroupChat={isGroupChat}&replyId={replyId}",
                        "muc/{jid}?msgId={msgId}&isGroupChat={isGroupChat}",
                    )
                ) {
                    // Example: the current route
                    // "chat/{jid}?msgId={msgId}&isGroupChat={isGroupChat}&replyId={replyId}" is in
                    // the set, so no global player; "settings" is not, so the player shows. A null
                    // route, before the first destination, also shows it.
                    GlobalMediaPlayer()
                }
            }
            // Composed after the Column, over everything including login, while the manager's
            // notice flow holds a value.
            roomRestriction.value?.let { restriction ->
                PlatformRoomRestrictionDialog(restriction, DismissRoomRestrictionNoticeAction(manager))
            }
            // Held back until the connection is Authenticated. Both buttons and a tap outside go
            // through the activity's functions, which store the seen flag.
            if (activity.showNotificationExplanation && connectionState.value is ConnectionState.Authenticated) {
                AlertDialog(
                    onDismissRequest = { activity.dismissNotificationExplanationOnly() },
                    confirmButton = { activity.notificationExplanationAcceptButton() },
                    dismissButton = { activity.notificationExplanationDismissButton() },
                    title = { Text(stringResource(R.string.notif_explainer_title)) },
                    text = { Text(stringResource(R.string.notif_explainer_body)) },
                )
            }
        }

        // Route table of the main navigation graph.
        private fun registerAppRoutes(
            graph: NavGraphBuilder,
            navController: NavHostController,
            activity: MainActivity,
            connectionState: State<XmppManager.ConnectionState>,
            backEnabled: Boolean,
            settings: AppSettings,
            scope: CoroutineScope,
            roomState: State<*>
        ) {
            // backEnabled is AppContent's isAuthenticated snapshot and reaches every back callback
            // as navigateBackSafely's savedAccountAvailable. Each pattern here is matched against
            // strings built by the navigate helpers. NavController.navigate throws
            // IllegalArgumentException when a string matches no registered destination, so every
            // new helper route needs its pattern here or in chessRoutes.
            graph.composable(
                "login",
            ) {
                activity.LoginRoute(navController)
            }
            graph.composable(
                "register",
            ) {
                activity.RegisterRoute(
                    navController,
                    connectionState,
                    backEnabled
                )
            }
            // Example: "roster" and "roster?tab=0" both match this pattern, the first taking the
            // default 0. "roster?tab=3" gives 3.
            graph.composable("roster?tab={tab}",
                listOf(
                    navArgument("tab") { type = NavType.IntType; defaultValue = 0 }
                ),
            ) {
                rosterRouteContent(
                    activity,
                    navController,
                    settings,
                    scope,
                    roomState,
                    it
                )
            }
            graph.composable("calls",
            ) {
                callsRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // The back lambda is remembered inside the destination, keyed on its three inputs.
            graph.composable("call-privacy",
            ) {
                val onBack = remember(navController, connectionState, backEnabled) {
                    { navigateBackSafely(navController, backEnabled, connectionState) }
                }
                CallPrivacyScreen(onBack)
            }
            graph.composable("settings") {
                settingsRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    activity,
                    it
                )
            }
            // With no navArgument declared, account is a required string path segment;
            // EncryptionSecuritySection reads it.
            graph.composable("encryption-security/{account}",
            ) {
                encryptionSecurityRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("profile") {
                profileRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("games") {
                gamesRouteContent(navController, connectionState, backEnabled, it)
            }
            graph.composable("game-progress-records"
            ) {
                gameProgressRecordsRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("edit-profile",
            ) {
                editProfileRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("wallet",
            ) {
                walletRouteContent(navController, connectionState, backEnabled, it)
            }
            graph.composable("wallet-history",
            ) {
                walletHistoryRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }

            // Example: openBundleOffers navigates "bundle-offers" with no query, so code is "". A
            // campaign tap sends "bundle-offers?code=" followed by the encoded code.
            graph.composable(route = "bundle-offers?code={code}",
                arguments = listOf(
                    navArgument("code") { bundleOffersArgument() }
                ),
            ) {
                bundleOffersRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // room defaults to "". The bundle offers screen opens "bundle-gifts" without a query,
            // so it receives that default.
            graph.composable("bundle-gifts?room={room}",
                arguments = listOf(
                    navArgument("room") { bundleGiftsArgument() }
                ),
            ) {
                bundleGiftRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("bundle-room-plans",
            ) {
                bundleRoomPlansRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("bundle-phrases",
            ) {
                bundlePhrasesRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("bundle-invitations",
            ) {
                bundleInvitationsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // Two required path segments. catalogItemRoute substitutes "" when either is absent.
            graph.composable("catalog-item/{kind}/{code}",
            ) {
                catalogItemRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("services",
            ) {
                servicesRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // room is optional with "" as default. The services overview opens
            // "audio-stage-service" without a room.
            graph.composable("audio-stage-service?room={room}",
                listOf(
                    navArgument("room") { configureStringArgument(this) }
                )
            ) {
                audioStageServiceRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("service-plans",
            ) {
                servicePlansRouteContent(navController, connectionState, backEnabled, it)
            }
            // chessRoutes adds the chess destinations to this graph, giving them the manager and
            // the same back behaviour as the other routes.
            graph.chessRoutes(
                nav = navController,
                manager = activity.xmppManager,
                back = { navigateBackSafely(navController, backEnabled, connectionState) },
            )
            graph.composable("xo-shop",
            ) {
                xoShopRouteContent(navController, connectionState, backEnabled, it)
            }
            // room is a required path segment, encoded by openXoRoom and decoded by the route
            // content.
            graph.composable("xo-room/{room}",
            ) {
                xoRoomRouteContent(navController, connectionState, backEnabled, it)
            }
            graph.composable("xo-leaders/{room}",
            ) {
                xoLeadersRouteContent(navController, connectionState, backEnabled, it)
            }
            graph.composable("xo-history/{room}",
            ) {
                xoHistoryRouteContent(navController, connectionState, backEnabled, it)
            }
            graph.composable("xo-admin",
            ) {
                xoAdminRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // One destination serves several admin views; xoAdminRoute picks the screen from the
            // view segment.
            graph.composable("xo-admin/{view}",
            ) {
                xoAdminDetailRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("room-invites",
            ) {
                roomInvitesRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("distinction",
            ) {
                distinctionRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("distinction-phrase",
            ) {
                distinctionPhraseRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("suggested-room-purchase",
            ) {
                suggestedRoomPurchaseRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("room-offers",
            ) {
                roomOffersRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("subscriptions",
            ) {
                subscriptionsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("room-support-trend"
            ) {
                roomSupportTrendRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("room-support-trend-previous"
            ) {
                roomSupportTrendPreviousRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("room-support-earnings"
            ) {
                roomSupportEarningsRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("room-support-admin"
            ) {
                roomSupportAdminRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("room-support/{jid}"
            ) {
                roomSupportRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // post is optional with "" as default, so both "room-flashes/<jid>" from
            // openRoomFlashes and the form with "?post=" match.
            graph.composable("room-flashes/{jid}?post={post}",
                listOf(
                    navArgument("post") { configureStringArgument(this) }
                )
            ) {
                roomFlashesRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("room-flash-viewers/{jid}/{post}"
            ) {
                roomFlashViewersRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("room-flashes-manage/{jid}"
            ) {
                roomFlashesManageRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // isGroupChat defaults to true; the roster and openRoomProfile navigate without it.
            graph.composable("room-profile/{jid}?isGroupChat={isGroupChat}",
                listOf(
                    navArgument("isGroupChat") { configureBooleanArgument(this) }
                )
            ) {
                roomProfileRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("recharge-agency") {
                rechargeAgencyRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("agency-management",
            ) {
                agencyManagementRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // section is a path segment and agent an optional query defaulting to "".
            // openAgencyOperations sends agent empty.
            graph.composable("agency-history/{section}?agent={agent}",
                listOf(
                    navArgument("agent") { configureStringArgument(this) }
                )
            ) {
                agencyHistoryRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("gift-studio"
            ) {
                giftStudioRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("admin-products"
            ) {
                adminProductsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }

            graph.composable("flash-compose",
            ) {
                flashComposeRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("flashes?author={author}",
                listOf(
                    navArgument("author") { configureStringArgument(this) }
                )
            ) {
                flashesRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("mention-settings",
            ) {
                mentionSettingsRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // jid is a path segment and is also declared StringType. msgId, isGroupChat and
            // replyId sit in the query part: msgId and replyId are Longs (default -1), isGroupChat
            // a Boolean (default false). Like login, chat is given only the controller and the entry.
            graph.composable(route = "chat/{jid}?msgId={msgId}&isGroupChat={isGroupChat}&replyId={replyId}",
                arguments = listOf(
                    navArgument("jid") { chatJidArgument(this) },
                    navArgument("msgId") { chatMsgIdArgument(this) },
                    navArgument("replyId") { chatReplyIdArgument(this) },
                    navArgument("isGroupChat") { chatFlagArgument(this) }
                )
            ) {
                chatRouteContent(navController, it)
            }

            // Unlike chat, isGroupChat here defaults to true and there is no replyId. msgId
            // defaults to -1, which composeChatRoute turns into null.
            graph.composable(route = "muc/{jid}?msgId={msgId}&isGroupChat={isGroupChat}",
                arguments = listOf(
                    navArgument("jid") { followingJidArgument(this) },
                    navArgument("msgId") { followingLongArgument(this) },
                    navArgument("isGroupChat") { followingFlagArgument(this) }
                )
            ) {
                mucRouteContent(navController, it)
            }

            // The jid is declared as a string path segment and is decoded by composeContactRoute.
            graph.composable("contact-details/{jid}",
                listOf(
                    navArgument("jid") {
                        type = NavType.StringType
                    }
                )
            ) {
                contactDetailsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("contact-gallery/{jid}",
                listOf(
                    navArgument("jid") {
                        type = NavType.StringType
                    }
                )
            ) {
                contactGalleryRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("admin-commands/{jid}",
                listOf(
                    navArgument("jid") {
                        type = NavType.StringType
                    }
                )
            ) {
                adminCommandsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("room-support-admin/{section}",
            ) {
                roomSupportAdminSectionRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // operation is a required path segment that selects the screen in
            // renderUserAdminSection; user is optional and defaults to "".
            graph.composable("native-admin/{operation}?user={user}",
                listOf(
                    navArgument("user") { applyOptionalStringArgument() }
                )
            ) {
                nativeAdminRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("room-restriction-account/{jid}",
            ) {
                roomRestrictionAccountRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("room-restriction-history?user={user}",
                listOf(
                    navArgument("user") { applyOptionalStringArgument() }
                )
            ) {
                roomRestrictionHistoryRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("server-admin"
            ) {
                serverAdminRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("admin-rooms"
            ) {
                adminRoomsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("admin-progress"
            ) {
                adminProgressRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("entertainment-admin"
            ) {
                entertainmentAdminRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("admin-platform-managers"
            ) {
                adminPlatformManagersRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("admin-primary-owners"
            ) {
                adminPrimaryOwnersRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("admin-announcements"
            ) {
                adminAnnouncementsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // Both queries are optional. openDistinctionProducts sets only section and
            // navigateToAdminDistinction only requestId, so the other one arrives as "".
            graph.composable("admin-distinction?requestId={requestId}&section={section}",
                listOf(
                    navArgument("requestId") { applyOptionalStringArgument() },
                    navArgument("section") { applyOptionalStringArgument() }
                )
            ) {
                adminDistinctionRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("admin-suggested-rooms"
            ) {
                adminSuggestedRoomsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("admin-suggested-history/{section}"
            ) {
                adminSuggestedHistoryRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("admin-room-commerce",
            ) {
                adminRoomCommerceRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("admin-room-invites",
            ) {
                adminRoomInvitesRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("admin-room-offers",
            ) {
                adminRoomOffersRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("admin-offer-bundles",
            ) {
                adminOfferBundlesRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // Reached through openParticipantOrDetails when the tapped occupant is the room
            // itself; isGroupChat defaults to true.
            graph.composable("room-occupants/{jid}?isGroupChat={isGroupChat}",
                listOf(
                    navArgument("jid") { roomDirectoryJidArgument(this) },
                    navArgument("isGroupChat") { roomDirectoryFlagArgument(this) }
                )
            ) {
                roomOccupantsRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("room-audio/{jid}",
                listOf(navArgument("jid") { audioStageJidArgument(this) })
            ) {
                roomAudioRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // isGroupChat defaults to true; openRoomConfig and navigateToRoomConfig pass only the
            // jid.
            graph.composable("room-config/{jid}?isGroupChat={isGroupChat}",
                listOf(
                    navArgument("jid") { roomConfigJidArgument(this) },
                    navArgument("isGroupChat") { roomConfigFlagArgument(this) }
                )
            ) {
                roomConfigRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("room-list-audit/{jid}"
            ) {
                roomListAuditRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("room-visitors/{jid}",
            ) {
                roomVisitorsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // Both jids are string path segments. The room directory and private chats fill the
            // second one with an encoded nick.
            graph.composable("participant-details/{roomJid}/{participantJid}?isGroupChat={isGroupChat}",
                listOf(
                    navArgument("roomJid") { configureContactArgument(this) },
                    navArgument("participantJid") { configureContactArgument(this) },
                    navArgument("isGroupChat") { roomDirectoryFlagArgument(this) }
                )
            ) {
                participantDetailsRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("help") {
                helpRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // The topic is a plain string segment. helpRouteContent appends the topic id without
            // encoding it.
            graph.composable("help/{topic}") {
                helpTopicRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            graph.composable("about"
            ) {
                aboutRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
        }
        // ---- Route contents called by the route table above. Each reads its entry's arguments and
        // shows the destination's screen, with back through navigateBackSafely.

        @Composable
        private fun AnimatedContentScope.rosterRouteContent(
            activity: MainActivity,
            navController: NavHostController,
            settings: AppSettings,
            scope: CoroutineScope,
            roomState: State<*>,
            entry: NavBackStackEntry
        ) {
            // A missing arguments bundle falls back to tab 0; the declared default already covers
            // a missing query.
            val tabIndex = entry.arguments?.getInt("tab") ?: 0
            // RosterScreen below takes positional callbacks. The chat one decodes the jid it
            // receives, and navigateToChat encodes it again; a negative msgId becomes null, so no
            // query is added. Example: ("user%40host", false, -1) navigates "chat/user%40host".
            // Logout runs on the main dispatcher and hands logout's result to LoginRedirect.
            val rosterViewModel: RosterViewModel = hiltViewModel()
            // roomState carries the voice call controller state. The safe cast would give null for
            // any other value, which disables starting calls. Calls may start only when the
            // controller is available, not busy and has no call.
            val callState = roomState.value as? VoiceCallControllerState
            // Saved across recreation, so an open add-contact dialog survives rotation. The
            // dialog's close callback resets it.
            var addingContact by rememberSaveable { mutableStateOf(false) }
            if (addingContact) AddContactDialog(rosterViewModel) { addingContact = false }
            // Callbacks with no destination in the route table do nothing.
            RosterScreen(
                rosterViewModel,
                tabIndex,
                {},
                {},
                {},
                { encodedJid, isGroup, msgId -> navigateToChat(navController, Uri.decode(encodedJid), isGroup, msgId.takeIf { it >= 0 }) },
                { jid -> navigateToContactDetails(navController, jid) },
                { scope.launch(Dispatchers.Main) { LoginRedirect(activity.xmppManager.logout(), activity, navController).run() } },
                { addingContact = true },
                {},
                { navigateToSettings(navController) },
                { jid -> navController.navigate("room-profile/${Uri.encode(jid)}?isGroupChat=true") },
                {},
                {},
                { navigateToServerAdmin(navController) },
                { activity.finishAffinity() },
                {},
                activity.voiceCallController::startCall,
                callState != null && callState.available && !callState.busy && callState.call == null,
                { navigateToFlashCompose(navController) },
                { author -> navigateToFlashes(navController, author) },
                { navigateToCalls(navController) },
                onProfile = { navigateToProfile(navController) },
            )
        }

        @Composable
        private fun AnimatedContentScope.callsRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            CallsRoute(navController, connectionState, backEnabled, entry)

        @Composable
        private fun settingsRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, activity: MainActivity, entry: NavBackStackEntry) =
            activity.SettingsSection(navController, backEnabled, connectionState)

        @Composable
        private fun encryptionSecurityRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.EncryptionSecuritySection(navController, backEnabled, connectionState, entry)

        @Composable
        private fun profileRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.ProfileSection(navController, backEnabled, connectionState, entry)

        @Composable
        private fun gamesRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            GamesLibraryRoute(navController, connectionState, backEnabled)

        @Composable
        private fun gameProgressRecordsRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            GameProgressRecordsRoute(navController, connectionState, backEnabled)

        @Composable
        private fun editProfileRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            ProfileSettingsRoute(navController, connectionState, backEnabled)

        @Composable
        private fun walletRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            WalletRoute(navController, connectionState, backEnabled)

        @Composable
        private fun walletHistoryRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.WalletHistoryRoute(navController, connectionState, backEnabled)

        /**
         * BundleOffersRoute is an extension on MainActivity and reads xmppManager from the
         * activity passed here.
         */
        @Composable
        private fun bundleOffersRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.BundleOffersRoute(navController, connectionState, backEnabled, entry)

        @Composable
        private fun bundleGiftRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.BundleGiftsRoute(navController, connectionState, backEnabled, entry)

        @Composable
        private fun AnimatedContentScope.bundleRoomPlansRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            bundleRoomPlansRoute(activity, navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun AnimatedContentScope.bundlePhrasesRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            bundlePhrasesRoute(activity, navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun AnimatedContentScope.bundleInvitationsRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            bundleInvitationsRoute(activity, navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun AnimatedContentScope.catalogItemRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            catalogItemRoute(activity, navController, connectionState, backEnabled, this, entry)

        /**
         * The "services" route is drawn by walletRoute, which shows ServicesOverviewScreen.
         */
        @Composable
        private fun AnimatedContentScope.servicesRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            walletRoute(activity, navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun AnimatedContentScope.audioStageServiceRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            audioStageRoute(activity, navController, connectionState, backEnabled, this, entry)

        // The service plans: the wallet screen in its plans mode.
        @Composable
        private fun servicePlansRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) {
            // Scoped to the service-plans entry, separate from the wallet route's instance. The
            // second callback opens subscriptions.
            val viewModel: WalletViewModel = hiltViewModel()
            WalletScreen(
                viewModel,
                { navigateBackSafely(navController, backEnabled, connectionState) },
                { navController.navigate("subscriptions") },
                true
            )
        }

        @Composable
        private fun xoShopRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            XoShopScreen({ navigateBackSafely(navController, backEnabled, connectionState) })

        @Composable
        private fun xoRoomRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) {
            // The room argument arrives percent-encoded; a missing one becomes an empty room name.
            val room = Uri.decode(entry.arguments?.getString("room").orEmpty())
            XoRoomManagementScreen(room, { navigateBackSafely(navController, backEnabled, connectionState) })
        }

        @Composable
        private fun xoLeadersRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) {
            // "global" stands for no fixed room.
            val room = Uri.decode(entry.arguments?.getString("room").orEmpty()).takeIf { it != "global" }.orEmpty()
            // Example: "xo-leaders/global" yields room "", so both extra callbacks are null.
            // "xo-leaders/r%40c" yields "r@c", which offers the global board and that room's
            // history, the latter re-encoded into "xo-history/r%40c".
            XoRecordsScreen(
                view = "leaders",
                roomJid = room,
                onBack = { navigateBackSafely(navController, backEnabled, connectionState) },
                onOpenGlobalLeaders = room.takeIf { it.isNotEmpty() }?.let { { navController.navigate("xo-leaders/global") } },
                onOpenHistory = room.takeIf { it.isNotEmpty() }?.let { { navController.navigate("xo-history/" + Uri.encode(it)) } },
            )
        }

        @Composable
        private fun xoHistoryRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            XoRecordsScreen(
                view = "history",
                roomJid = Uri.decode(entry.arguments?.getString("room").orEmpty()),
                onBack = { navigateBackSafely(navController, backEnabled, connectionState) },
            )

        @Composable
        private fun xoAdminRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) {
            // One lambda serves both an account change and the screen's back button; the home
            // screen's view taps push "xo-admin/<view>".
            val back = { navigateBackSafely(navController, backEnabled, connectionState) }
            AccountBoundAdminContent(activity.xmppManager, back) {
                XoAdminHomeScreen(back, { navController.navigate("xo-admin/$it") })
            }
        }

        @Composable
        private fun xoAdminDetailRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            AccountBoundAdminContent(activity.xmppManager, { navigateBackSafely(navController, backEnabled, connectionState) }) {
                xoAdminRoute(entry, navController, connectionState, backEnabled)
            }

        @Composable
        private fun roomInvitesRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.roomInvitesRoute(navController, connectionState, backEnabled)

        @Composable
        private fun distinctionRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.distinctionRoute(navController, connectionState, backEnabled)

        @Composable
        private fun distinctionPhraseRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.distinctionRouteFlagged(navController, connectionState, backEnabled)

        @Composable
        private fun suggestedRoomPurchaseRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.suggestedRoomRoute(navController, connectionState, backEnabled)

        @Composable
        private fun roomOffersRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.roomOffersRoute(navController, connectionState, backEnabled)

        @Composable
        private fun subscriptionsRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.subscriptionsRoute(navController, connectionState, backEnabled)

        @Composable
        private fun roomSupportTrendRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            trendRoute(navController, connectionState, backEnabled)

        // The previous period's trend.
        @Composable
        private fun roomSupportTrendPreviousRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            RoomSupportTrendScreen(
                onBack = { navigateBackSafely(navController, backEnabled, connectionState) },
                onRoomChanged = { jid -> navController.navigate("muc/" + Uri.encode(jid)) },
                previous = true
            )

        /**
         * onRoomSelected opens that room's support page; onOpenRoom goes to the wallet, not to a
         * chat.
         */
        @Composable
        private fun roomSupportEarningsRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            RoomSupportEarningsScreen(
                onBack = { navigateBackSafely(navController, backEnabled, connectionState) },
                onRoomSelected = { jid -> navController.navigate("room-support/" + Uri.encode(jid)) },
                onOpenRoom = { navController.navigate("wallet") }
            )

        @Composable
        private fun AnimatedContentScope.roomSupportAdminRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            AdminRoute(activity, navController, connectionState, backEnabled, this, entry)

        // Room support administration; rebuilt when the signed-in account changes, owner tools only
        // for the local part "owner".
        @Composable
        private fun AdminRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, connected: Boolean) {
            // Collected, so an account switch recomposes this route with the new jid.
            val currentJid by activity.xmppManager.authenticatedUserJid.collectAsState()
            // key(currentJid) discards the screen's remembered state when the account changes.
            // Example: "owner@host" has local part "owner" and gets owner tools. A jid without '@'
            // is compared whole. A null jid gets no owner tools.
            key(currentJid) {
                RoomSupportAdminScreen(
                    onBack = { navigateBackSafely(navController, connected, connectionState) },
                    onOpenManualHistory = { jid -> navController.navigate("room-support-admin/${Uri.encode(jid)}") },
                    showOwnerTools = currentJid?.substringBefore('@') == "owner",
                    onOpenMediaRegistry = { navController.navigate("gift-studio") }
                )
            }
        }

        @Composable
        private fun roomSupportRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            RoomSupportRoomScreen(
                room = Uri.decode(entry.arguments?.getString("jid") ?: ""),
                onBack = { navigateBackSafely(navController, backEnabled, connectionState) },
                // The screen's "enter room" button opens the room itself.
                onRoomChanged = { roomJid -> navController.navigate("muc/" + Uri.encode(roomJid)) }
            )

        @Composable
        private fun roomFlashesRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) {
            // A missing jid or post decodes to "", and the post query's own default is also "".
            val jid = Uri.decode(entry.arguments?.getString("jid") ?: "")
            val postId = Uri.decode(entry.arguments?.getString("post") ?: "")
            RoomFlashScreen(
                room = jid,
                initialPostId = postId,
                onBack = { navigateBackSafely(navController, backEnabled, connectionState) },
                onManage = { navController.navigate("room-flashes-manage/" + Uri.encode(jid)) },
                onOpenReceipts = { selectedPostId ->
                    navController.navigate("room-flash-viewers/${Uri.encode(jid)}/${Uri.encode(selectedPostId)}")
                }
            )
        }

        @Composable
        private fun roomFlashViewersRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            RoomFlashViewersScreen(
                room = Uri.decode(entry.arguments?.getString("jid") ?: ""),
                postId = Uri.decode(entry.arguments?.getString("post") ?: ""),
                onBack = { navigateBackSafely(navController, backEnabled, connectionState) }
            )

        @Composable
        private fun AnimatedContentScope.roomFlashesManageRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            RoomFlashRoute(navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun AnimatedContentScope.roomProfileRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            RoomProfileRoute(navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun AnimatedContentScope.rechargeAgencyRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            RechargeAgencyRoute(navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun AnimatedContentScope.agencyManagementRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            AdminComposableRoute(activity, navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun AnimatedContentScope.agencyHistoryRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            AgencyHistoryRoute(navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun giftStudioRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            giftStudioScreenContent(activity, navController, connectionState, backEnabled)

        /**
         * The admin-products route passes through accountAdminContent and
         * offerBundlesAdminContent, each wrapping its content in AccountBoundAdminContent, before
         * productAdminContent draws ProductAdminScreen.
         */
        @Composable
        private fun AnimatedContentScope.adminProductsRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            accountAdminContent(activity, navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun AnimatedContentScope.flashComposeRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            flashComposerRoute(navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun AnimatedContentScope.flashesRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            flashFeedContent(navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun AnimatedContentScope.mentionSettingsRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            mentionSettingsContent(navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun AnimatedContentScope.contactDetailsRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            composeContactRoute(activity, navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun contactGalleryRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            renderContactMediaGallery(activity, navController, connectionState, backEnabled, entry)

        @Composable
        private fun adminCommandsRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            renderAccountAdminContent(activity, navController, connectionState, backEnabled, entry)

        @Composable
        private fun roomSupportAdminSectionRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            renderRoomSupport(activity, navController, connectionState, backEnabled, entry)

        @Composable
        private fun nativeAdminRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            renderAdminUsers(activity, navController, connectionState, backEnabled, entry)

        @Composable
        private fun roomRestrictionAccountRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.RoomRestrictionDetailsRoute(navController, connectionState, backEnabled, entry)

        @Composable
        private fun roomRestrictionHistoryRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.RoomRestrictionHistoryRoute(navController, connectionState, backEnabled, entry)

        @Composable
        private fun serverAdminRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.adminServerScreen(activity, navController, connectionState, backEnabled)

        @Composable
        private fun AnimatedContentScope.adminRoomsRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.accountAdminPanel(activity, navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun AnimatedContentScope.adminProgressRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.accountAdminPanelWithRewards(activity, navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun AnimatedContentScope.entertainmentAdminRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.accountAdminPanelBasic(activity, navController, connectionState, backEnabled, this, entry)

        @Composable
        private fun adminPlatformManagersRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) {
            // One back lambda is shared by the account-change callback and the managers screen.
            val back = { navigateBackSafely(navController, backEnabled, connectionState) }
            AccountBoundAdminContent(activity.xmppManager, back) {
                PlatformManagersScreen(back)
            }
        }

        @Composable
        private fun adminPrimaryOwnersRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) {
            // The primary owners screen also receives the manager; back and account change share
            // one lambda.
            val back = { navigateBackSafely(navController, backEnabled, connectionState) }
            AccountBoundAdminContent(activity.xmppManager, back) {
                PrimaryOwnerAdminScreen(activity.xmppManager, back)
            }
        }

        @Composable
        private fun adminAnnouncementsRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) {
            val back = { navigateBackSafely(navController, backEnabled, connectionState) }
            AccountBoundAdminContent(activity.xmppManager, back) {
                // The announcements screen's third callback opens the suggested rooms admin list.
                AdminAnnouncementsScreen(activity.xmppManager, back, { navController.navigate("admin-suggested-rooms") })
            }
        }

        @Composable
        private fun adminDistinctionRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) {
            val back = { navigateBackSafely(navController, backEnabled, connectionState) }
            AccountBoundAdminContent(activity.xmppManager, back) {
                // Absent arguments become "" for both requestId and section.
                DistinctionAdminScreen(
                    activity.xmppManager,
                    back,
                    entry.arguments?.getString("requestId") ?: "",
                    entry.arguments?.getString("section") ?: "",
                )
            }
        }

        @Composable
        private fun adminSuggestedRoomsRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            AccountBoundAdminContent(activity.xmppManager, { navigateBackSafely(navController, backEnabled, connectionState) }) {
                // Its history callback pushes admin-suggested-history with the chosen section.
                suggestedRoomsScreen(activity, navController, connectionState, backEnabled)
            }

        @Composable
        private fun adminSuggestedHistoryRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            accountBoundRoute(activity, navController, connectionState, backEnabled, entry)

        @Composable
        private fun adminRoomCommerceRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            adminAccountRoute(activity, navController, connectionState, backEnabled, entry)

        @Composable
        private fun adminRoomInvitesRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            accountRouteWithComposable(activity, navController, connectionState, backEnabled, entry)

        @Composable
        private fun adminRoomOffersRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            offersAccountRoute(activity, navController, connectionState, backEnabled, entry)

        @Composable
        private fun adminOfferBundlesRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.renderAccountAdminDestination(navController, connectionState, backEnabled)

        /**
         * The room-occupants route shows RoomDirectoryScreen through
         * renderParticipantDetailsDestination.
         */
        @Composable
        private fun roomOccupantsRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            renderParticipantDetailsDestination(navController, connectionState, backEnabled, entry)

        @Composable
        private fun roomAudioRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            renderRoomAudioStageDestination(navController, connectionState, backEnabled, entry)

        @Composable
        private fun roomConfigRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            renderRoomConfigDestination(navController, connectionState, backEnabled, entry)

        @Composable
        private fun roomListAuditRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            activity.renderRoomListAuditDestination(navController, connectionState, backEnabled, entry)

        @Composable
        private fun roomVisitorsRouteContent(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            RoomVisitorsScreen(
                Uri.decode(entry.arguments?.getString("jid").orEmpty()),
                activity.xmppManager,
                { navigateBackSafely(navController, backEnabled, connectionState) }
            )

        @Composable
        private fun participantDetailsRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) {
            val chatViewModel: ChatViewModel = hiltViewModel()
            // Both jids are decoded from the path. A tapped contact or room opens through
            // navigateRoomOrChat without a message id.
            ParticipantDetailsScreen(
                chatViewModel,
                Uri.decode(entry.arguments?.getString("roomJid").orEmpty()),
                Uri.decode(entry.arguments?.getString("participantJid").orEmpty()),
                { navigateBackSafely(navController, backEnabled, connectionState) },
                { jid, isRoom -> navController.navigateRoomOrChat(jid, isRoom) }
            )
        }

        /**
         * Topic ids are appended unencoded and arrive as the help/{topic} segment read by
         * helpTopicRouteContent.
         */
        @Composable
        private fun helpRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            HelpScreen(
                onBack = { navigateBackSafely(navController, backEnabled, connectionState) },
                onTopic = { topicId -> navController.navigate("help/" + topicId) }
            )

        @Composable
        private fun helpTopicRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            HelpScreen(
                topicId = entry.arguments?.getString("topic"),
                onBack = { navigateBackSafely(navController, backEnabled, connectionState) }
            )

        @Composable
        private fun aboutRouteContent(navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backEnabled: Boolean, entry: NavBackStackEntry) =
            AboutScreen(onBackClick = { navigateBackSafely(navController, backEnabled, connectionState) })

        @Composable
        private fun chatRouteContent(navController: NavHostController, entry: NavBackStackEntry) =
            ChatDestination(navController, entry)

        @Composable
        private fun AnimatedContentScope.mucRouteContent(navController: NavHostController, entry: NavBackStackEntry) =
            composeChatRoute(navController, this, entry)

        // The entertainment admin hub: XO and chess administration.
        @Composable
        private fun accountAdminPanelBasicContent(activity: MainActivity, navigate: NavHostController, navigationActivity: State<XmppManager.ConnectionState>, client: Boolean) {
            // Positional callbacks: xo-admin, chess-admin, then back.
            PlatformEntertainmentAdminScreen(
                activity.xmppManager,
                { navigate.navigate("xo-admin") },
                { navigate.navigate("chess-admin") },
                { navigateBackSafely(navigate, client, navigationActivity) },
            )
        }

        // Pops chat and room screens; opens the roster when no other screen is left.
        private fun navigateBackFromChat(controller: NavHostController) {
            // Stops at the first entry that is neither a chat nor a room.
            var popped = controller.popBackStack()
            // destination.route holds the registered pattern, such as "chat/{jid}?...", so the
            // prefix test works. Example: [roster, chat/a, muc/b] pops muc/b and chat/a, stops on
            // roster and returns. [chat/a] alone pops its only entry, leaving no destination, so
            // the roster is opened below.
            while (popped) {
                val route = controller.currentDestination?.route ?: break
                if (!route.startsWith("chat/") && !route.startsWith("muc/")) {
                    break
                }
                popped = controller.popBackStack()
            }
            // Reached with a destination only when a screen other than a chat or room remains.
            if (popped && controller.currentDestination != null) {
                return
            }
            // The roster opens on tab 0 after configureChatNavOptions clears the whole graph.
            controller.navigate("roster?tab=0") { configureChatNavOptions(controller, this) }
        }

        private fun configureChatNavOptions(controller: NavHostController, options: NavOptionsBuilder) {
            // Popping up to the graph id, inclusive, removes every entry. launchSingleTop avoids a
            // duplicate if a roster entry ends up on top.
            options.popUpTo(controller.graph.id) { inclusive = true }
            options.launchSingleTop = true
        }

        // ---- from MainActivity.10.kt
        private const val ROUTE_AUDIO_STAGE_SERVICE = "audio-stage-service"
        /**
         * These constants must equal registered patterns. "chess-shop" has to be provided by
         * chessRoutes, or navigating to it throws.
         */
        private const val ROUTE_SUBSCRIPTIONS = "subscriptions"
        private const val ROUTE_WALLET = "wallet"
        private const val ROUTE_XO_SHOP = "xo-shop"
        private const val ROUTE_CHESS_SHOP = "chess-shop"
        private const val ROUTE_ROOM_INVITES = "room-invites"
        private const val ROUTE_ROOM_OFFERS = "room-offers"
        // ---- from MainActivity.17.kt
        private const val ROUTE_ROSTER_BASE = "roster"

        /**
         * Encoded because a jid may contain characters such as '/' that would otherwise split the
         * path.
         */
        private fun openContactGallery(navController: NavHostController, jid: String) {
            navController.navigate("contact-gallery/${Uri.encode(jid)}")
        }

        private fun openChatMessage(navController: NavHostController, jid: String, localSeq: Long) {
            // Example: jid "a@host" and localSeq 7 give "chat/a%40host?msgId=7".
            navController.navigate("chat/${Uri.encode(jid)}?msgId=$localSeq")
        }

        private fun openChatReply(navController: NavHostController, jid: String, replyLocalSeq: Long) {
            // The same number fills msgId and replyId, so ChatDestination hands it to
            // DirectChatScreen both as the scroll target and as the reply id.
            navController.navigate(
                "chat/${Uri.encode(jid)}?msgId=$replyLocalSeq&replyId=$replyLocalSeq"
            )
        }

        @Composable
        private fun composeContactRoute(
            activity: MainActivity,
            navController: NavHostController,
            conState: State<XmppManager.ConnectionState>,
            isLoggedIn: Boolean,
            animatedContentScope: AnimatedContentScope,
            activeEntry: NavBackStackEntry
        ) {
            // Decoded once and captured by the remembered callbacks below, which are rebuilt when
            // the jid changes.
            val jid = Uri.decode(activeEntry.arguments?.getString("jid").orEmpty())
            val xmpp = activity.xmppManager

            val onNavigateBack = remember(navController, conState, isLoggedIn) {
                { navigateBackSafely(navController, isLoggedIn, conState) }
            }
            val onGalleryClick = remember(navController, jid) {
                { MainActivity.openContactGallery(navController, jid) }
            }
            val onMessageClick = remember(navController, jid) {
                { localSeq: Long -> MainActivity.openChatMessage(navController, jid, localSeq) }
            }
            val onReplyClick = remember(navController, jid) {
                { replyLocalSeq: Long -> MainActivity.openChatReply(navController, jid, replyLocalSeq) }
            }

            ContactDetailsScreen(
                jid, xmpp, onNavigateBack,
                onGalleryClick, onMessageClick,
                onReplyClick
            )
        }

        @Composable
        private fun composeChatRoute(
            navController: NavHostController,
            animatedContentScope: AnimatedContentScope,
            activeEntry: NavBackStackEntry
        ) {
            val jid = Uri.decode(activeEntry.arguments?.getString("jid").orEmpty())
            // msgId defaults to -1 on the muc route, and RoomChatScreen receives null for -1.
            val initialLocalSeq = activeEntry.arguments?.getLong("msgId") ?: -1L
            val viewModel = hiltViewModel<ChatViewModel>()

            // Back from a room uses navigateBackFromChat, which skips stacked chats and rooms.
            val onBack = remember(navController) { { MainActivity.onChatBackPressed(navController) } }
            val onOpenRoomConfig = remember(navController, jid) {
                { MainActivity.openRoomConfig(navController, jid) }
            }
            // Keyed on the entry because openConversation pops up to this entry's destination
            // before pushing the new conversation.
            val onOpenConversation = remember(navController, activeEntry) {
                { conversationJid: String, isMuc: Boolean ->
                    MainActivity.openConversation(navController, activeEntry, conversationJid, isMuc)
                }
            }
            val onOpenParticipant = remember(jid, navController) {
                { occupantJid: String -> MainActivity.openParticipantOrDetails(jid, navController, occupantJid) }
            }
            val onOpenAdminCommands = remember(navController) {
                { roomJid: String -> MainActivity.openAdminCommands(navController, roomJid) }
            }
            val onOpenRoster = remember(navController) {
                { MainActivity.openRosterTab(navController) }
            }
            val onOpenSupport = remember(navController, jid) {
                { MainActivity.openRoomSupport(navController, jid) }
            }
            val onOpenRoomFlashes = remember(navController, jid) {
                { MainActivity.openRoomFlashes(navController, jid) }
            }
            val onOpenRoomFlashPost = remember(navController, jid) {
                { postId: String -> MainActivity.openRoomFlashPost(navController, jid, postId) }
            }
            val onOpenRoomProfile = remember(navController, jid) {
                { MainActivity.openRoomProfile(navController, jid) }
            }
            val onOpenXoShop = remember(navController) {
                { MainActivity.openXoShop(navController) }
            }
            // The xo and chess shop callbacks take no room; the room and leaders callbacks pass
            // this room's jid.
            val onOpenXoRoom = remember(navController, jid) {
                { MainActivity.openXoRoom(navController, jid) }
            }
            val onOpenXoLeaders = remember(navController, jid) {
                { MainActivity.openXoLeaders(navController, jid) }
            }
            val onOpenChessShop = remember(navController) {
                { MainActivity.openChessShop(navController) }
            }
            val onOpenChessRoom = remember(navController, jid) {
                { MainActivity.openChessRoom(navController, jid) }
            }
            val onOpenChessLeaders = remember(navController, jid) {
                { MainActivity.openChessLeaders(navController, jid) }
            }
            val onOpenRoomAudio = remember(navController, jid) {
                { MainActivity.openRoomAudio(navController, jid) }
            }
            // Positional arguments. Their order must follow RoomChatScreen's parameter list
            // exactly: many are argument-free lambdas, so a swap would still compile but wire the
            // wrong buttons.
            RoomChatScreen(
                viewModel,
                onBack,
                onOpenRoomConfig,
                initialLocalSeq.takeIf { it != -1L },
                onOpenConversation,
                onOpenParticipant,
                onOpenAdminCommands,
                onOpenRoster,
                onOpenSupport,
                onOpenRoomFlashes,
                onOpenRoomFlashPost,
                onOpenRoomProfile,
                onOpenXoShop,
                onOpenXoRoom,
                onOpenXoLeaders,
                onOpenChessShop,
                onOpenChessRoom,
                onOpenChessLeaders,
                onOpenRoomAudio
            )
        }

        private fun onChatBackPressed(navController: NavHostController) {
            MainActivity.navigateBackFromChat(navController)
        }

        private fun openRoomConfig(navController: NavHostController, roomJid: String) {
            navController.navigate("room-config/${Uri.encode(roomJid)}")
        }

        private fun openConversation(
            navController: NavHostController,
            fromEntry: NavBackStackEntry,
            jid: String,
            isMuc: Boolean
        ) {
            // Example: from "muc/a", opening "b" as a direct chat pops the current muc entry
            // (inclusive) and pushes "chat/b", so back skips the replaced room. No msgId is set,
            // so the new chat receives the -1 default.
            val prefix = if (isMuc) "muc" else "chat"
            navController.navigate("$prefix/${Uri.encode(jid)}") {
                popUpTo(fromEntry.destination.id) { inclusive = true }
                launchSingleTop = true
            }
        }

        private fun openParticipantOrDetails(roomJid: String, navController: NavHostController, occupantJid: String) {
            // Case-insensitive: "Room@Conf" tapped inside "room@conf" opens the occupants list;
            // any other jid opens that participant's details.
            if (occupantJid.equals(roomJid, ignoreCase = true)) {
                navController.navigate("room-occupants/${Uri.encode(roomJid)}")
            } else {
                navController.navigate("participant-details/${Uri.encode(roomJid)}/${Uri.encode(occupantJid)}")
            }
        }

        private fun openAdminCommands(navController: NavHostController, roomJid: String) {
            navController.navigate("admin-commands/${Uri.encode(roomJid)}")
        }

        private fun openRosterTab(navController: NavHostController) {
            navController.navigate("$ROUTE_ROSTER_BASE?tab=0") { configureRosterOptions(navController, this) }
        }

        // Clears the whole back stack so the roster becomes the only screen.
        private fun configureRosterOptions(navController: NavHostController, opts: NavOptionsBuilder) {
            opts.popUpTo(navController.graph.id) { inclusive = true }
            opts.launchSingleTop = true
        }

        private fun openRoomSupport(navController: NavHostController, roomJid: String) {
            navController.navigate("room-support/${Uri.encode(roomJid)}")
        }

        private fun openRoomFlashes(navController: NavHostController, roomJid: String) {
            navController.navigate("room-flashes/${Uri.encode(roomJid)}")
        }

        private fun openRoomFlashPost(navController: NavHostController, roomJid: String, postId: String) {
            // Example: jid "r@c" and post "p 1" give "room-flashes/r%40c?post=p%201".
            navController.navigate("room-flashes/${Uri.encode(roomJid)}?post=${Uri.encode(postId)}")
        }

        private fun openRoomProfile(navController: NavHostController, roomJid: String) {
            navController.navigate("room-profile/${Uri.encode(roomJid)}")
        }

        private fun openRoomAudio(navController: NavHostController, roomJid: String) {
            navController.navigate("room-audio/${Uri.encode(roomJid)}")
        }

        private fun openXoRoom(navController: NavHostController, roomId: String) {
            navController.navigate("xo-room/${Uri.encode(roomId)}")
        }

        private fun openXoLeaders(navController: NavHostController, roomId: String) {
            navController.navigate("xo-leaders/${Uri.encode(roomId)}")
        }

        private fun openChessRoom(navController: NavHostController, roomId: String) {
            navController.navigate("chess-room/${Uri.encode(roomId)}")
        }

        private fun openChessLeaders(navController: NavHostController, roomId: String) {
            navController.navigate("chess-leaders/${Uri.encode(roomId)}")
        }

        // Route arguments are declared as strings.
        private fun configureContactArgument(argument: NavArgumentBuilder) {
            argument.type = NavType.StringType
        }

        // ---- from MainActivity.10.kt



        @Composable
        private fun bundleRoomPlansRoute(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backFlag: Boolean, scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            BundleRoomPlansScreen(activity.xmppManager, { navigateBackFromRoomPlans(navController, backFlag, connectionState) })
        }

        private fun navigateBackFromRoomPlans(navController: NavHostController, backFlag: Boolean, connectionState: State<XmppManager.ConnectionState>) {
            navigateBackSafely(navController, backFlag, connectionState)
        }

        @Composable
        private fun bundlePhrasesRoute(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backFlag: Boolean, scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            // The third callback opens the distinction-phrase route.
            BundlePhrasesScreen(activity.xmppManager, { navigateBackFromPhrases(navController, backFlag, connectionState) }, { openBundlePhraseDistinction(navController) })
        }

        private fun navigateBackFromPhrases(navController: NavHostController, backFlag: Boolean, connectionState: State<XmppManager.ConnectionState>) {
            navigateBackSafely(navController, backFlag, connectionState)
        }

        private fun openBundlePhraseDistinction(navController: NavHostController) = navController.navigate("distinction-phrase")

        @Composable
        private fun bundleInvitationsRoute(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backFlag: Boolean, scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            BundleInvitationsScreen(activity.xmppManager, { navigateBackFromInvitations(navController, backFlag, connectionState) })
        }

        private fun navigateBackFromInvitations(navController: NavHostController, backFlag: Boolean, connectionState: State<XmppManager.ConnectionState>) {
            navigateBackSafely(navController, backFlag, connectionState)
        }

        @Composable
        private fun catalogItemRoute(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backFlag: Boolean, scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            // Missing values become "" rather than null.
            val kind = backStackEntry.arguments?.getString("kind").orEmpty()
            val code = backStackEntry.arguments?.getString("code").orEmpty()
            // The trailing lambda receives a complete route string from the screen and navigates
            // to it as given, single-top, so repeating the route already on top adds no entry.
            CatalogItemScreen(activity.xmppManager, kind, code, { navigateBackFromCatalogItem(navController, backFlag, connectionState) }) { route ->
                openCatalogCategory(navController, route)
            }
        }

        private fun navigateBackFromCatalogItem(navController: NavHostController, backFlag: Boolean, connectionState: State<XmppManager.ConnectionState>) {
            navigateBackSafely(navController, backFlag, connectionState)
        }

        private fun openCatalogCategory(navController: NavHostController, route: String) {
            navController.navigate(route, ::configureCatalogOptions)
        }

        private fun configureCatalogOptions(options: NavOptionsBuilder) {
            options.launchSingleTop = true
        }

        @Composable
        private fun walletRoute(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backFlag: Boolean, scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            val walletViewModel: WalletViewModel = hiltViewModel()
            // Back plus twelve callbacks that each push one fixed route. All are written as
            // argument-free lambdas, so their order must follow ServicesOverviewScreen's
            // parameters; a swap would still compile.
            ServicesOverviewScreen(
                walletViewModel,
                activity.xmppManager,
                { navigateBackFromWallet(navController, backFlag, connectionState) },
                { openServicePlans(navController) },
                { openSuggestedRoomPurchase(navController) },
                { openDistinction(navController) },
                { openDistinctionPhrase(navController) },
                { openRoomInvites(navController) },
                { openRoomOffers(navController) },
                { openSubscriptions(navController) },
                { openWallet(navController) },
                { openXoShop(navController) },
                { openChessShop(navController) },
                { openAudioStageService(navController) },
                { openBundleOffers(navController) }
            )
        }

        private fun navigateBackFromWallet(navController: NavHostController, backFlag: Boolean, connectionState: State<XmppManager.ConnectionState>) {
            navigateBackSafely(navController, backFlag, connectionState)
        }

        private fun openServicePlans(navController: NavHostController) = navController.navigate("service-plans")

        private fun openSuggestedRoomPurchase(navController: NavHostController) = navController.navigate("suggested-room-purchase")

        private fun openDistinction(navController: NavHostController) = navController.navigate("distinction")

        private fun openDistinctionPhrase(navController: NavHostController) = navController.navigate("distinction-phrase")

        private fun openRoomInvites(navController: NavHostController) = navController.navigate(ROUTE_ROOM_INVITES)

        private fun openRoomOffers(navController: NavHostController) = navController.navigate(ROUTE_ROOM_OFFERS)

        private fun openSubscriptions(navController: NavHostController) = navController.navigate(ROUTE_SUBSCRIPTIONS)

        private fun openWallet(navController: NavHostController) = navController.navigate(ROUTE_WALLET)

        private fun openXoShop(navController: NavHostController) = navController.navigate(ROUTE_XO_SHOP)

        private fun openChessShop(navController: NavHostController) = navController.navigate(ROUTE_CHESS_SHOP)

        private fun openAudioStageService(navController: NavHostController) = navController.navigate(ROUTE_AUDIO_STAGE_SERVICE)

        /**
         * Without a code, the bundle offers route receives its "" default.
         */
        private fun openBundleOffers(navController: NavHostController) = navController.navigate("bundle-offers")

        // Route argument: string type with an empty default value.
        private fun configureStringArgument(argument: NavArgumentBuilder) {
            argument.type = NavType.StringType
            argument.defaultValue = ""
        }

        @Composable
        private fun audioStageRoute(activity: MainActivity, navController: NavHostController, connectionState: State<XmppManager.ConnectionState>, backFlag: Boolean, scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            // A missing room decodes to "", the same value the route's default supplies.
            val room = Uri.decode(backStackEntry.arguments?.getString("room").orEmpty())
            AudioStageServiceScreen(activity.xmppManager, room, { navigateBackSafely(navController, backFlag, connectionState) })
        }

        // ---- from MainActivity.12.kt


        @Composable
        private fun xoAdminRoute(
            backStackEntry: NavBackStackEntry,
            controller: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            showRecentChatsOnOnboarding: Boolean
        ) {
            // Example: "edit-rules" opens the editor in its "rules" view, while "availability",
            // "policy" and "grant" open it unchanged. "rules", "leaders" or any other value goes
            // to XoRecordsScreen with that view. So "xo-admin/rules" and "xo-admin/edit-rules"
            // open different screens.
            val view = backStackEntry.arguments?.getString("view").orEmpty()
            if (view in listOf("availability", "policy", "grant", "edit-rules")) {
                XoAdminEditorScreen(
                    view = if (view == "edit-rules") "rules" else view,
                    onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) },
                    onOpenRoomAvailability = { controller.navigate("xo-admin/availability") },
                    onOpenRules = { controller.navigate("xo-admin/rules") }
                )
            } else {
                XoRecordsScreen(
                    view = view,
                    onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) },
                    onEditRules = { controller.navigate("xo-admin/edit-rules") },
                    onOpenRoomAvailability = { controller.navigate("xo-admin/availability") }
                )
            }
        }

        @Composable
        private fun trendRoute(controller: NavHostController, connectionState: State<XmppManager.ConnectionState>, showRecentChatsOnOnboarding: Boolean) {
            // onOpenTrend pushes the previous-period trend; a room change opens that room's chat.
            RoomSupportTrendScreen(
                onBack = { navigateBackSafely(controller, showRecentChatsOnOnboarding, connectionState) },
                onOpenTrend = { controller.navigate("room-support-trend-previous") },
                onRoomChanged = { roomJid ->
                    controller.navigate("muc/" + Uri.encode(roomJid))
                }
            )
        }


        // ---- from MainActivity.14.kt

        @Composable
        private fun AdminComposableRoute(
            activity: MainActivity,
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            connected: Boolean,
            destinationInfo: AnimatedContentScope,
            backStackEntry: NavBackStackEntry
        ) {
            // Agency management is drawn only inside the account-bound wrapper; account change and
            // back share backFromAdminComposableRoute.
            AccountBoundAdminContent(
                activity.xmppManager,
                { backFromAdminComposableRoute(navController, connected, connectionState) },
                {
                    AgencyManagementRoute(navController, connectionState, connected)
                }
            )
        }

        private fun backFromAdminComposableRoute(
            navController: NavHostController,
            connected: Boolean,
            connectionState: State<XmppManager.ConnectionState>
        ) {
            navigateBackSafely(navController, connected, connectionState)
        }

        @Composable
        private fun AgencyHistoryRoute(
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            connected: Boolean,
            destinationInfo: AnimatedContentScope,
            backStackEntry: NavBackStackEntry
        ) {
            val viewModel: AgencyHistoryViewModel = hiltViewModel()
            // Missing agent or section values become "".
            val agentJid = backStackEntry.arguments?.getString("agent").orEmpty()
            val section = backStackEntry.arguments?.getString("section").orEmpty()
            AgencyHistoryScreen(
                viewModel,
                agentJid,
                section,
                { backFromAgencyHistory(navController, connected, connectionState) }
            )
        }

        private fun backFromAgencyHistory(
            navController: NavHostController,
            connected: Boolean,
            connectionState: State<XmppManager.ConnectionState>
        ) {
            navigateBackSafely(navController, connected, connectionState)
        }

        @Composable
        private fun AgencyManagementRoute(
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            connected: Boolean
        ) {
            val viewModel: AgencyManagementViewModel = hiltViewModel()
            val walletViewModel: WalletViewModel = hiltViewModel()
            // Example: agent "a@host" and section "sales" give
            // "agency-history/sales?agent=a%40host". The section is appended unencoded, so it must
            // be a single path segment.
            AgencyManagementScreen(
                viewModel,
                walletViewModel,
                { backFromAgencyManagement(navController, connected, connectionState) },
                { agentJid, section ->
                    navController.navigate("agency-history/" + section + "?agent=" + Uri.encode(agentJid))
                }
            )
        }

        private fun backFromAgencyManagement(
            navController: NavHostController,
            connected: Boolean,
            connectionState: State<XmppManager.ConnectionState>
        ) {
            navigateBackSafely(navController, connected, connectionState)
        }

        @Composable
        private fun AdminRoute(
            activity: MainActivity,
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            connected: Boolean,
            destinationInfo: AnimatedContentScope,
            backStackEntry: NavBackStackEntry
        ) {
            AccountBoundAdminContent(
                activity.xmppManager,
                { backFromAdminRoute(navController, connected, connectionState) },
                {
                    AdminRouteContent(activity, navController, connectionState, connected)
                }
            )
        }

        private fun backFromAdminRoute(
            navController: NavHostController,
            connected: Boolean,
            connectionState: State<XmppManager.ConnectionState>
        ) {
            navigateBackSafely(navController, connected, connectionState)
        }

        @Composable
        private fun RechargeAgencyRoute(
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            connected: Boolean,
            destinationInfo: AnimatedContentScope,
            backStackEntry: NavBackStackEntry
        ) {
            val walletViewModel: WalletViewModel = hiltViewModel()
            RechargeAgencyScreen(
                walletViewModel,
                onBack = { backFromRechargeAgency(navController, connected, connectionState) },
                onOpenHistory = { openAgencyOperations(navController) }
            )
        }

        private fun backFromRechargeAgency(
            navController: NavHostController,
            connected: Boolean,
            connectionState: State<XmppManager.ConnectionState>
        ) {
            navigateBackSafely(navController, connected, connectionState)
        }

        private fun openAgencyOperations(navController: NavHostController) {
            // The agent query is empty, so the history opens on the operations section with no
            // chosen agent.
            navController.navigate("agency-history/operations?agent=")
        }

        private fun openRoomFlashes(
            navController: NavHostController,
            roomJid: String,
            postId: String
        ) {
            // Overload of the two-argument openRoomFlashes that adds the encoded post query.
            navController.navigate("room-flashes/" + Uri.encode(roomJid) + "?post=" + Uri.encode(postId))
        }

        private fun openMucRoom(
            navController: NavHostController,
            initialThreadJid: String
        ) {
            navController.navigate("muc/" + Uri.encode(initialThreadJid))
        }

        @Composable
        private fun RoomProfileRoute(
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            connected: Boolean,
            destinationInfo: AnimatedContentScope,
            backStackEntry: NavBackStackEntry
        ) {
            val roomJid = Uri.decode(backStackEntry.arguments?.getString("jid").orEmpty())
            // Positional callbacks: back, room config, a thread jid opened as a room chat, and a
            // flash post opened in the room's flash feed.
            RoomProfileScreen(
                roomJid,
                { backFromRoomProfile(navController, connected, connectionState) },
                { openRoomConfig(navController, roomJid) },
                { threadJid -> openMucRoom(navController, threadJid) },
                { postId -> openRoomFlashes(navController, roomJid, postId) }
            )
        }

        private fun backFromRoomProfile(
            navController: NavHostController,
            connected: Boolean,
            connectionState: State<XmppManager.ConnectionState>
        ) {
            navigateBackSafely(navController, connected, connectionState)
        }

        // Boolean navigation argument that defaults to true
        private fun configureBooleanArgument(builder: NavArgumentBuilder) {
            builder.type = NavType.BoolType
            builder.defaultValue = true
        }

        @Composable
        private fun RoomFlashRoute(
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            connected: Boolean,
            destinationInfo: AnimatedContentScope,
            backStackEntry: NavBackStackEntry
        ) {
            val roomJid = Uri.decode(backStackEntry.arguments?.getString("jid").orEmpty())
            RoomFlashManagementScreen(
                roomJid,
                { backFromRoomFlash(navController, connected, connectionState) }
            )
        }

        private fun backFromRoomFlash(
            navController: NavHostController,
            connected: Boolean,
            connectionState: State<XmppManager.ConnectionState>
        ) {
            navigateBackSafely(navController, connected, connectionState)
        }

        // ---- from MainActivity.15.kt

        private fun openFlashCompose(navController: NavHostController) {
            navController.navigate("flash-compose")
        }

        @Composable
        private fun mentionSettingsContent(
            navController: NavHostController,
            state: State<XmppManager.ConnectionState>,
            isLoggedIn: Boolean,
            contentScope: AnimatedContentScope,
            backStackEntry: NavBackStackEntry
        ) {
            val mentionViewModel: MentionViewModel = hiltViewModel()
            // Back is remembered on its three inputs, the open callback on navController only;
            // openMucOrChat always appends msgId.
            MentionSettingsScreen(mentionViewModel, remember(
                navController,
                state,
                isLoggedIn
            ) { { backFromMentionSettings(navController, isLoggedIn, state) } }, remember(navController) {
                { jid: String, isGroup: Boolean, msgId: Long ->
                    openMucOrChat(
                        navController,
                        jid,
                        isGroup,
                        msgId
                    )
                }
            })
        }

        private fun backFromMentionSettings(navController: NavHostController, isLoggedIn: Boolean, state: State<XmppManager.ConnectionState>) {
            navigateBackSafely(navController, isLoggedIn, state)
        }

        private fun openMucOrChat(navController: NavHostController, jid: String, isGroup: Boolean, msgId: Long) {
            // Example: ("r@c", true, 5) gives "muc/r%40c?msgId=5", and ("a@h", false, 5) gives
            // "chat/a%40h?msgId=5".
            navController.navigate((if (isGroup) "muc" else "chat") + "/" + Uri.encode(jid) + "?msgId=" + msgId)
        }

        @Composable
        private fun giftStudioScreenContent(
            activity: MainActivity,
            navController: NavHostController,
            state: State<XmppManager.ConnectionState>,
            isLoggedIn: Boolean
        ) {
            GiftStudioScreen(activity.xmppManager, remember(
                navController,
                state,
                isLoggedIn
            ) { { backFromGiftStudio(navController, isLoggedIn, state) } })
        }

        private fun backFromGiftStudio(navController: NavHostController, isLoggedIn: Boolean, state: State<XmppManager.ConnectionState>) {
            navigateBackSafely(navController, isLoggedIn, state)
        }

        @Composable
        private fun accountAdminContent(
            activity: MainActivity,
            navController: NavHostController,
            state: State<XmppManager.ConnectionState>,
            isLoggedIn: Boolean,
            contentScope: AnimatedContentScope,
            backStackEntry: NavBackStackEntry
        ) {
            AccountBoundAdminContent(activity.xmppManager, remember(
                navController,
                state,
                isLoggedIn
            ) { { backFromAccountAdmin(navController, isLoggedIn, state) } }) {
                offerBundlesAdminContent(
                    activity,
                    navController,
                    state,
                    isLoggedIn
                )
            }
        }

        private fun backFromAccountAdmin(navController: NavHostController, isLoggedIn: Boolean, state: State<XmppManager.ConnectionState>) {
            navigateBackSafely(navController, isLoggedIn, state)
        }

        @Composable
        private fun offerBundlesAdminContent(
            activity: MainActivity,
            navController: NavHostController,
            state: State<XmppManager.ConnectionState>,
            isLoggedIn: Boolean
        ) {
            AccountBoundAdminContent(activity.xmppManager, remember(
                navController,
                state,
                isLoggedIn
            ) { { backFromOfferBundles(navController, isLoggedIn, state) } }) {
                productAdminContent(
                    activity,
                    navController,
                    state,
                    isLoggedIn
                )
            }
        }

        private fun backFromOfferBundles(navController: NavHostController, isLoggedIn: Boolean, state: State<XmppManager.ConnectionState>) {
            navigateBackSafely(navController, isLoggedIn, state)
        }

        @Composable
        private fun productAdminContent(
            activity: MainActivity,
            navController: NavHostController,
            state: State<XmppManager.ConnectionState>,
            isLoggedIn: Boolean
        ) {
            // One wallet view model per signed-in account.
            val walletKey = "wallet-admin:" + (activity.xmppManager.authenticatedUserJid.value ?: "")
            // hiltViewModel with a key gives one instance per key. Example: "owner@host" uses
            // "wallet-admin:owner@host", and no signed-in jid uses "wallet-admin:". The jid is
            // read once through value, not collected, so it is the value at composition time.
            val viewModel: WalletViewModel = hiltViewModel(key = walletKey)
            // Callbacks: back, the gift studio, and the offer bundle studio.
            ProductAdminScreen(viewModel, remember(
                navController,
                state,
                isLoggedIn
            ) { { backFromProductAdmin(navController, isLoggedIn, state) } }, remember(navController) {
                { openGiftStudio(navController) }
            }, remember(navController) {
                { openAdminOfferBundles(navController) }
            })
        }

        private fun backFromProductAdmin(navController: NavHostController, isLoggedIn: Boolean, state: State<XmppManager.ConnectionState>) {
            navigateBackSafely(navController, isLoggedIn, state)
        }

        private fun openGiftStudio(navController: NavHostController) {
            navController.navigate("gift-studio")
        }

        private fun openAdminOfferBundles(navController: NavHostController) {
            navController.navigate("admin-offer-bundles")
        }

        @Composable
        private fun flashComposerRoute(
            navController: NavHostController,
            state: State<XmppManager.ConnectionState>,
            isLoggedIn: Boolean,
            contentScope: AnimatedContentScope,
            backStackEntry: NavBackStackEntry
        ) {
            val viewModel: FlashViewModel = hiltViewModel()
            // The composer's second callback opens the flash feed; flashesOptions removes the
            // composer from the stack on the way.
            FlashComposerScreen(viewModel, remember(navController, state, isLoggedIn) {
                { backFromFlashComposer(navController, isLoggedIn, state) }
            }, remember(navController) { { openFlashesByAuthor(navController) } })
        }

        private fun backFromFlashComposer(navController: NavHostController, isLoggedIn: Boolean, state: State<XmppManager.ConnectionState>) {
            navigateBackSafely(navController, isLoggedIn, state)
        }

        private fun openFlashesByAuthor(navController: NavHostController) {
            // An empty author reaches flashFeedContent as a blank value, which it turns into null.
            navController.navigate("flashes?author=") { flashesOptions(this) }
        }

        // Removes the composer from the back stack when the feed opens.
        private fun flashesOptions(options: NavOptionsBuilder) {
            options.popUpTo("flash-compose") { setInclusive(this) }
        }

        private fun setInclusive(holder: PopUpToBuilder) {
            holder.inclusive = true
        }


        @Composable
        private fun flashFeedContent(
            navController: NavHostController,
            state: State<XmppManager.ConnectionState>,
            isLoggedIn: Boolean,
            contentScope: AnimatedContentScope,
            backStackEntry: NavBackStackEntry
        ) {
            val viewModel: FlashViewModel = hiltViewModel()
            // A blank value after decoding becomes null. Example: "flashes?author=" gives null,
            // and "flashes?author=a%40h" gives "a@h".
            val authorBareJid = Uri.decode(backStackEntry.arguments?.getString("author").orEmpty()).takeIf { it.isNotBlank() }
            FlashFeedScreen(viewModel, authorBareJid, remember(
                navController,
                state,
                isLoggedIn
            ) { { backFromFlashFeed(navController, isLoggedIn, state) } }, remember(navController) {
                { openFlashCompose(navController) }
            })
        }

        private fun backFromFlashFeed(navController: NavHostController, isLoggedIn: Boolean, state: State<XmppManager.ConnectionState>) {
            navigateBackSafely(navController, isLoggedIn, state)
        }

        // ---- from MainActivity.16.kt

        private fun chatJidArgument(argument: NavArgumentBuilder) {
            argument.type = NavType.StringType
        }

        private fun chatMsgIdArgument(argument: NavArgumentBuilder) {
            argument.type = NavType.LongType
            argument.defaultValue = -1L
        }

        private fun chatReplyIdArgument(argument: NavArgumentBuilder) {
            argument.type = NavType.LongType
            argument.defaultValue = -1L
        }

        private fun chatFlagArgument(argument: NavArgumentBuilder) {
            argument.type = NavType.BoolType
            argument.defaultValue = false
        }

        @Composable
        private fun ChatDestination(
            navController: NavHostController,
            entry: NavBackStackEntry
        ) {
            // Missing arguments fall back to "" for the jid and -1 for both ids, matching the
            // declared defaults.
            val jid = Uri.decode(entry.arguments?.getString("jid") ?: "")
            val scrollToMsgId = entry.arguments?.getLong("msgId") ?: -1L
            val replyToStanzaId = entry.arguments?.getLong("replyId") ?: -1L
            // Scoped to this chat entry, so each open chat holds its own view model.
            val chatVm: ChatViewModel = hiltViewModel()
            ChatDestinationContent(navController, entry, jid, chatVm, scrollToMsgId, replyToStanzaId)
        }

        @Composable
        private fun ChatDestinationContent(
            navController: NavHostController,
            entry: NavBackStackEntry,
            jid: String,
            chatVm: ChatViewModel,
            scrollToMsgId: Long,
            replyToStanzaId: Long
        ) {
            // Defined once and shared by both screen variants below.
            val onOpenChat = { target: String, isRoom: Boolean -> openChatRoute(navController, entry, target, isRoom) }
            val onOpenRoster = { navigateToRoster(navController) }
            val onOpenAdminCommands = { roomJid: String -> navigateToAdminCommands(navController, roomJid) }
            // A jid with a resource part is a room occupant, shown as a private room chat.
            if (jid.contains("/")) {
                // Example: "room@conf/nick" opens the private room chat. Room config gets
                // "room@conf", and a participant tap builds details from the same bare room jid
                // with the chosen nick.
                MucPrivateChatScreen(
                    chatVm,
                    { navigateBackFromChat(navController) },
                    { navigateToRoomConfig(navController, jid.substringBefore("/")) },
                    // -1 marks a missing id.
                    if (scrollToMsgId != -1L) scrollToMsgId else null,
                    onOpenChat,
                    { nick: String -> navigateToParticipantDetails(navController, jid, nick) },
                    onOpenAdminCommands,
                    onOpenRoster
                )
            } else {
                // A bare jid opens the direct chat, which alone also takes the reply id and a
                // callback for admin distinction requests.
                DirectChatScreen(
                    chatVm,
                    { navigateBackFromChat(navController) },
                    { navigateToRoomConfig(navController, jid) },
                    if (scrollToMsgId != -1L) scrollToMsgId else null,
                    if (replyToStanzaId != -1L) replyToStanzaId else null,
                    onOpenChat,
                    { peerJid: String -> navigateToContactDetails(navController, peerJid) },
                    onOpenAdminCommands,
                    onOpenRoster,
                    { requestId: String -> navigateToAdminDistinction(navController, requestId) }
                )
            }
        }

        private fun openChatRoute(navController: NavHostController, entry: NavBackStackEntry, jid: String, isRoom: Boolean) {
            // No msgId query, so the new conversation gets the -1 default.
            val route = (if (isRoom) "muc" else "chat") + "/" + Uri.encode(jid)
            navController.navigate(route) { buildChatNavOptions(entry, this) }
        }

        // Replaces the current chat entry with the new one.
        private fun buildChatNavOptions(entry: NavBackStackEntry, options: NavOptionsBuilder) {
            options.popUpTo(entry.destination.id) { inclusive = true }
            options.launchSingleTop = true
        }

        // Clears the whole graph and opens the roster on its first tab.
        private fun navigateToRoster(navController: NavHostController) {
            navController.navigate("roster?tab=0") {
                popUpTo(navController.graph.id) { inclusive = true }
                launchSingleTop = true
            }
        }

        private fun navigateToAdminCommands(navController: NavHostController, roomJid: String) {
            val encodedJid = Uri.encode(roomJid)
            navController.navigate("admin-commands/$encodedJid")
        }

        private fun navigateToRoomConfig(navController: NavHostController, roomJid: String) {
            navController.navigate("room-config/" + Uri.encode(roomJid))
        }

        private fun navigateToParticipantDetails(navController: NavHostController, occupantJid: String, nick: String) {
            // Example: occupant jid "room@conf/me" and nick "you" give
            // "participant-details/room%40conf/you". The resource is dropped, and the nick fills
            // the participant segment.
            navController.navigate(
                "participant-details/" + Uri.encode(occupantJid.substringBefore("/")) + "/" + Uri.encode(nick)
            )
        }

        private fun navigateToContactDetails(navController: NavHostController, peerJid: String) {
            // The resource part is cut before encoding, so "a@h/phone" opens details for "a@h".
            navController.navigate("contact-details/" + Uri.encode(peerJid.substringBefore("/")))
        }

        private fun navigateToAdminDistinction(navController: NavHostController, requestId: String) {
            // Only requestId is set; section falls back to "".
            navController.navigate("admin-distinction?requestId=" + Uri.encode(requestId))
        }

        private fun followingJidArgument(argument: NavArgumentBuilder) {
            argument.type = NavType.StringType
        }

        private fun followingLongArgument(argument: NavArgumentBuilder) {
            argument.type = NavType.LongType
            argument.defaultValue = -1L
        }

        private fun followingFlagArgument(argument: NavArgumentBuilder) {
            argument.type = NavType.BoolType
            // Default true: a muc route without isGroupChat is treated as a group chat.
            argument.defaultValue = true
        }

    @Composable
        private fun RoomRestrictionDetailsRouteContent(
            backStackEntry: NavBackStackEntry,
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            permissionsReady: Boolean
        ) {
            // A missing jid becomes "".
            val target = backStackEntry.arguments?.getString("jid").orEmpty()
            val onBack = remember(navController, connectionState, permissionsReady) { {
                navigateBackSafely(navController, permissionsReady, connectionState) }
            }
            val onOpenHistory = remember(navController) { { user: String -> onRoomRestrictionHistoryOpen(navController, user) } }
            RoomRestrictionDetailsScreen(target, onBack, onOpenHistory)
        }

    @Composable
        private fun RoomRestrictionHistoryRouteContent(
            backStackEntry: NavBackStackEntry,
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            permissionsReady: Boolean
        ) {
            val user = backStackEntry.arguments?.getString("user").orEmpty()
            val onBack = remember(navController, connectionState, permissionsReady) { {
                navigateBackSafely(navController, permissionsReady, connectionState) }
            }
            val onOpenAccount = remember(navController) { { account: String -> onRoomRestrictionAccountOpen(navController, account) } }
            RoomRestrictionHistoryScreen(user, onBack, onOpenAccount)
        }

    /**
     * The user is percent-encoded into the history route's optional query.
     */
    private fun onRoomRestrictionHistoryOpen(navController: NavHostController, user: String) =
            navController.navigate("room-restriction-history?user=" + Uri.encode(user))

    /**
     * The account becomes the encoded path segment of room-restriction-account/{jid}.
     */
    private fun onRoomRestrictionAccountOpen(navController: NavHostController, account: String) =
            navController.navigate("room-restriction-account/" + Uri.encode(account))

    // Declares an optional string navigation argument that defaults to an empty string.
    private fun NavArgumentBuilder.applyOptionalStringArgument() {
            type = NavType.StringType
            defaultValue = ""
        }

        // ---- from MainActivity.20.kt

        private fun navigateBackSafelyFromRoute(navController: NavHostController,isGroupChat: Boolean,connectionState: State<XmppManager.ConnectionState>) {
            // Forwards isGroupChat as navigateBackSafely's savedAccountAvailable argument.
            navigateBackSafely(navController, isGroupChat, connectionState)
        }
        private fun openAdminProgress(navController: NavHostController) {
            navController.navigate("admin-progress")
        }
        private fun openAdminRoomCommerce(navController: NavHostController) {
            navController.navigate("admin-room-commerce")
        }
        private fun openAdminAnnouncements(navController: NavHostController) {
            navController.navigate("admin-announcements")
        }
        private fun openAdminPrimaryOwners(navController: NavHostController) {
            navController.navigate("admin-primary-owners")
        }
        private fun openAdminRooms(navController: NavHostController) {
            navController.navigate("admin-rooms")
        }
        private fun openRoomSupportAdmin(navController: NavHostController) {
            navController.navigate("room-support-admin")
        }
        private fun openAdminProducts(navController: NavHostController) {
            navController.navigate("admin-products")
        }
        private fun openAdminPlatformManagers(navController: NavHostController) {
            navController.navigate("admin-platform-managers")
        }
        private fun openNativeAdminTool(navController: NavHostController, tool: NativeAdminTool) {
            // The tool's operation becomes the path segment of "native-admin/{operation}", with no
            // user query.
            navController.navigate("native-admin/" + tool.operation)
        }
        private fun openEntertainmentAdmin(navController: NavHostController) {
            navController.navigate("entertainment-admin")
        }
        private fun openRechargeAgency(navController: NavHostController) {
            navController.navigate("recharge-agency")
        }

        @Composable
        private fun gameRewardsPanel(activity: MainActivity, navigate: NavHostController, navigationActivity: State<XmppManager.ConnectionState>, client: Boolean) {
            val userJid by activity.xmppManager.authenticatedUserJid.collectAsState()
            // With no signed-in jid nothing is drawn.
            val jid = userJid ?: return
            // Only the "owner" account gets the game rewards admin screen
            if (jid.substringBefore('@') != "owner") return
            // key(jid) rebuilds the rewards screen when the owner jid changes.
            key(jid) {
                GameRewardsAdminScreen(
                    id = jid,
                    onBack = remember(navigate, navigationActivity, client) { { navigateBackSafelyFromRoute(navigate, client, navigationActivity) } }
                )
            }
        }

        // ---- from MainActivity.22.kt


        /**
         * HOW IT WORKS:
         * Admin entry destination.
         * LIFECYCLE: Composable lifecycle.
         * WHY CALL IT: Admin-only navigation.
         * RETURN VALUE: Composable side effect.
         */
        @Composable
        private fun suggestedRoomsScreen(
            activity: MainActivity,
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            canPop: Boolean
        ) {
            // The manager is the one injected into the activity. Back is remembered on its three
            // inputs, and history on navController only.
            val vm = activity.xmppManager
            SuggestedRoomsAdminScreen(
                manager = vm,
                onBack = remember(navController, connectionState, canPop) {
                    { navigateBackSafely(navController, canPop, connectionState) }
                },
                onOpenHistory = remember(navController) {
                    { section: String -> openSuggestedHistory(navController, section) }
                }
            )
        }

        /**
         * HOW IT WORKS:
         * Opens the dedicated suggested-rooms history screen for the selected section.
         * LIFECYCLE: Called from admin suggested-rooms entry callbacks.
         * RETURN VALUE: None.
         */
        private fun openSuggestedHistory(navController: NavHostController, section: String) {
            // The section is appended unencoded as the single path segment of
            // admin-suggested-history/{section}.
            navController.navigate("admin-suggested-history/$section")
        }

        /**
         * HOW IT WORKS:
         * Shows the suggested-rooms history screen inside the account-bound admin content.
         * LIFECYCLE: Composition.
         * RETURN VALUE: Compose UI.
         */
        @Composable
        private fun accountBoundRoute(
            activity: MainActivity,
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            canPop: Boolean,
            backStackEntry: NavBackStackEntry
        ) {
            val vm = activity.xmppManager
            // The account-change callback and the history screen's back both call
            // navigateBackSafely, with canPop as savedAccountAvailable.
            AccountBoundAdminContent(
                manager = vm,
                onDisplayedAccountChanged = remember(navController, connectionState, canPop) {
                    { navigateBackSafely(navController, canPop, connectionState) }
                },
                content = {
                    suggestedHistoryScreen(activity, backStackEntry, navController, connectionState, canPop)
                }
            )
        }

        /**
         * HOW IT WORKS:
         * Admin entry destination.
         * LIFECYCLE: Composable lifecycle.
         * WHY CALL IT: Admin-only navigation.
         * RETURN VALUE: Composable side effect.
         */
        @Composable
        private fun suggestedHistoryScreen(
            activity: MainActivity,
            backStackEntry: NavBackStackEntry,
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            canPop: Boolean
        ) {
            val vm = activity.xmppManager
            // A missing section becomes "".
            val section = backStackEntry.arguments?.getString("section").orEmpty()
            SuggestedRoomsHistoryScreen(
                manager = vm,
                section = section,
                onBack = remember(navController, connectionState, canPop) {
                    { navigateBackSafely(navController, canPop, connectionState) }
                }
            )
        }

        /**
         * HOW IT WORKS:
         * Shows the room commerce admin screen inside the account-bound admin content.
         * LIFECYCLE: Composition.
         * RETURN VALUE: Compose UI.
         */
        @Composable
        private fun adminAccountRoute(
            activity: MainActivity,
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            canPop: Boolean,
            backStackEntry: NavBackStackEntry
        ) {
            val vm = activity.xmppManager
            AccountBoundAdminContent(
                manager = vm,
                onDisplayedAccountChanged = remember(navController, connectionState, canPop) {
                    { navigateBackSafely(navController, canPop, connectionState) }
                },
                content = {
                    commerceAdminContent(navController, connectionState, canPop)
                }
            )
        }

        /**
         * HOW IT WORKS:
         * Renders the room commerce admin screen with its navigation callbacks.
         * LIFECYCLE: Called while the account-bound commerce route is composed.
         * RETURN VALUE: Compose UI.
         */
        @Composable
        private fun commerceAdminContent(
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            canPop: Boolean
        ) {
            // The two distinction buttons open the same admin route on different sections:
            // products and pending.
            RoomCommerceAdminScreen(
                onBack = remember(navController, connectionState, canPop) {
                    { navigateBackSafely(navController, canPop, connectionState) }
                },
                onInvites = remember(navController) { { openAdminRoomInvites(navController) } },
                onOffers = remember(navController) { { openAdminRoomOffers(navController) } },
                onSuggested = remember(navController) { { openSuggestedRooms(navController) } },
                onDistinction = remember(navController) { { openDistinctionProducts(navController) } },
                onDistinctionPhrase = remember(navController) { { openDistinctionPending(navController) } }
            )
        }

        /**
         * HOW IT WORKS:
         * Navigates to the room invites admin screen.
         * LIFECYCLE: Called from callbacks exposed by nearby composables.
         * RETURN VALUE: None.
         */
        private fun openAdminRoomInvites(navController: NavHostController) {
            navController.navigate("admin-room-invites")
        }

        /**
         * HOW IT WORKS:
         * Navigates to the room offers admin screen.
         * LIFECYCLE: Called from callbacks exposed by nearby composables.
         * RETURN VALUE: None.
         */
        private fun openAdminRoomOffers(navController: NavHostController) {
            navController.navigate("admin-room-offers")
        }

        /**
         * HOW IT WORKS:
         * Navigates to the suggested rooms admin screen.
         * LIFECYCLE: Called from callbacks exposed by nearby composables.
         * RETURN VALUE: None.
         */
        private fun openSuggestedRooms(navController: NavHostController) {
            navController.navigate("admin-suggested-rooms")
        }

        /**
         * HOW IT WORKS:
         * Opens the distinction admin screen on its products section.
         * LIFECYCLE: Called from the room commerce admin screen.
         * RETURN VALUE: None.
         */
        private fun openDistinctionProducts(navController: NavHostController) {
            navController.navigate("admin-distinction?section=products")
        }

        /**
         * HOW IT WORKS:
         * Opens the distinction admin screen on its pending section.
         * LIFECYCLE: Called from the room commerce admin screen.
         * RETURN VALUE: None.
         */
        private fun openDistinctionPending(navController: NavHostController) {
            navController.navigate("admin-distinction?section=pending")
        }

        /**
         * HOW IT WORKS:
         * Shows the room invites admin screen inside the account-bound admin content.
         * LIFECYCLE: Called during Compose recomposition whenever its inputs change.
         * RETURN VALUE: Renders Compose UI.
         */
        @Composable
        private fun accountRouteWithComposable(
            activity: MainActivity,
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            canPop: Boolean,
            backStackEntry: NavBackStackEntry
        ) {
            val vm = activity.xmppManager
            AccountBoundAdminContent(
                manager = vm,
                onDisplayedAccountChanged = remember(navController, connectionState, canPop) {
                    { navigateBackSafely(navController, canPop, connectionState) }
                },
                content = {
                    roomInvitesScreen(activity, navController, connectionState, canPop)
                }
            )
        }

        /**
         * HOW IT WORKS:
         * Admin entry destination.
         * LIFECYCLE: Composable lifecycle.
         * WHY CALL IT: Admin-only navigation.
         * RETURN VALUE: Composable side effect.
         */
        @Composable
        private fun roomInvitesScreen(
            activity: MainActivity,
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            canPop: Boolean
        ) {
            val vm = activity.xmppManager
            RoomInvitesAdminScreen(
                xmppManager = vm,
                onBack = remember(navController, connectionState, canPop) {
                    { navigateBackSafely(navController, canPop, connectionState) }
                }
            )
        }

        /**
         * HOW IT WORKS:
         * Shows the room offers admin screen inside the account-bound admin content.
         * LIFECYCLE: Composition.
         * RETURN VALUE: Compose UI.
         */
        @Composable
        private fun offersAccountRoute(
            activity: MainActivity,
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            canPop: Boolean,
            backStackEntry: NavBackStackEntry
        ) {
            val vm = activity.xmppManager
            AccountBoundAdminContent(
                manager = vm,
                onDisplayedAccountChanged = remember(navController, connectionState, canPop) {
                    { navigateBackSafely(navController, canPop, connectionState) }
                },
                content = {
                    roomOffersScreen(activity, navController, connectionState, canPop)
                }
            )
        }

        /**
         * HOW IT WORKS:
         * Admin entry destination.
         * LIFECYCLE: Composable lifecycle.
         * WHY CALL IT: Admin-only navigation.
         * RETURN VALUE: Composable side effect.
         */
        @Composable
        private fun roomOffersScreen(
            activity: MainActivity,
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            canPop: Boolean
        ) {
            val vm = activity.xmppManager
            RoomOffersAdminScreen(
                xmppManager = vm,
                onBack = remember(navController, connectionState, canPop) {
                    { navigateBackSafely(navController, canPop, connectionState) }
                }
            )
        }

        private fun roomDirectoryJidArgument(builder: NavArgumentBuilder) {
            builder.type = NavType.StringType
        }

        private fun roomDirectoryFlagArgument(builder: NavArgumentBuilder) {
            builder.type = NavType.BoolType
            // Default true for the occupants and participant routes.
            builder.defaultValue = true
        }

        @Composable
        private fun renderParticipantDetailsDestination(
            navController: NavHostController,
            authState: State<XmppManager.ConnectionState>,
            isTv: Boolean,
            backStackEntry: NavBackStackEntry
        ) {
            // Decoded here only to build participant routes; RoomDirectoryScreen itself receives
            // just the chat view model and callbacks.
            val roomJid = Uri.decode(backStackEntry.arguments?.getString("jid").orEmpty())
            val chatViewModel = hiltViewModel<ChatViewModel>()

            RoomDirectoryScreen(
                chatViewModel,
                { navigateBackSafely(navController, isTv, authState) },
                { nickname ->
                    navController.navigateParticipantDetails(roomJid, nickname)
                }
            )
        }

        private fun NavHostController.navigateParticipantDetails(roomJid: String, nickname: String) {
            // Both the room jid and the nickname are encoded, since each is one path segment.
            this.navigate("participant-details/${Uri.encode(roomJid)}/${Uri.encode(nickname)}")
        }

        private fun audioStageJidArgument(builder: NavArgumentBuilder) {
            builder.type = NavType.StringType
        }

        @Composable
        private fun renderRoomAudioStageDestination(
            navController: NavHostController,
            authState: State<XmppManager.ConnectionState>,
            isTv: Boolean,
            backStackEntry: NavBackStackEntry
        ) {
            val roomJid = Uri.decode(backStackEntry.arguments?.getString("jid").orEmpty())
            val audioViewModel: RoomAudioStageAdminViewModel = hiltViewModel()

            // The third callback returns to the room's chat through navigateToMucRoom.
            RoomAudioStageAdminScreen(
                audioViewModel,
                { navigateBackSafely(navController, isTv, authState) },
                { navController.navigateToMucRoom(roomJid) }
            )
        }

        // Returns to the room's chat, dropping a room-config screen left on top and
        // skipping navigation when that room's chat is already current.
        private fun NavHostController.navigateToMucRoom(roomJid: String) {
            // Example: [roster, muc/a, room-config/a, room-audio/a] pops audio and config, finds
            // muc/a for the same jid and stops. [roster, room-audio/a] pops to the roster, then
            // pushes muc/a single-top.
            this.popBackStack()
            if (this.currentDestination?.route?.startsWith("room-config/") == true) {
                this.popBackStack()
            }
            val currentEntry = this.currentBackStackEntry
            // The route pattern starts with "muc/", and the jid argument is decoded before
            // comparing it with roomJid.
            if (currentEntry?.destination?.route?.startsWith("muc/") == true &&
                Uri.decode(currentEntry.arguments?.getString("jid").orEmpty()) == roomJid
            ) {
                return
            }
            this.navigate("muc/${Uri.encode(roomJid)}") { launchSingleTop = true }
        }

        private fun roomConfigJidArgument(builder: NavArgumentBuilder) {
            builder.type = NavType.StringType
        }

        private fun roomConfigFlagArgument(builder: NavArgumentBuilder) {
            builder.type = NavType.BoolType
            builder.defaultValue = true
        }

        @Composable
        private fun renderRoomConfigDestination(
            navController: NavHostController,
            authState: State<XmppManager.ConnectionState>,
            isTv: Boolean,
            backStackEntry: NavBackStackEntry
        ) {
            val roomJid = Uri.decode(backStackEntry.arguments?.getString("jid").orEmpty())
            val chatViewModel = hiltViewModel<ChatViewModel>()

            // Positional callbacks: back, open a member as room or chat, then the room's flash
            // management, list audit and visitors.
            RoomConfigScreen(
                chatViewModel,
                { navigateBackSafely(navController, isTv, authState) },
                { jid, isRoom -> navController.navigateRoomOrChat(jid, isRoom) },
                { navController.navigateRoomFlashes(roomJid) },
                { navController.navigateRoomListAudit(roomJid) },
                { navController.navigateRoomVisitors(roomJid) }
            )
        }

        private fun NavHostController.navigateRoomOrChat(jid: String, isRoom: Boolean) {
            this.navigate("${if (isRoom) "muc" else "chat"}/${Uri.encode(jid)}")
        }

        private fun NavHostController.navigateRoomFlashes(roomJid: String) {
            this.navigate("room-flashes-manage/${Uri.encode(roomJid)}")
        }

        private fun NavHostController.navigateRoomListAudit(roomJid: String) {
            this.navigate("room-list-audit/${Uri.encode(roomJid)}")
        }

        private fun NavHostController.navigateRoomVisitors(roomJid: String) {
            this.navigate("room-visitors/${Uri.encode(roomJid)}")
        }

        // ---- from MainActivity.25.kt


        private fun navigateToSettings(navController: NavHostController) = navController.navigate("settings")
        private fun navigateToProfile(navController: NavHostController) = navController.navigate("profile")
        private fun navigateToChat(
            navController: NavHostController, jid: String, isGroupChat: Boolean, highlightMsgId: Long?,
        ) {
            val route = "chat"
            val groupRoute = "muc"
            val currentRoute = if (isGroupChat) groupRoute else route
            val encodedJid = Uri.encode(jid)
            val baseRoute = "$currentRoute/$encodedJid"
            // Example: ("a@h", false, 12) gives "chat/a%40h?msgId=12". A null id leaves the bare
            // route, so the declared -1 default applies.
            val finalRoute = if (highlightMsgId != null) "$baseRoute?msgId=$highlightMsgId" else baseRoute
            navController.navigate(finalRoute)
        }

        private fun toggleUiLanguage(settings: AppSettings, scope: CoroutineScope, activity: MainActivity) {
            val current = settings.uiLanguage
            // Toggles between "ar" and "en"; any other current value, such as "fr", switches to
            // "ar".
            val next = if (current == "ar") "en" else "ar"
            scope.launch { activity.applyLanguage(next) }
        }

        private fun navigateToServerAdmin(navController: NavHostController) = navController.navigate("server-admin")
        private fun navigateToAdminAnnouncements(navController: NavHostController) = navController.navigate("admin-announcements")

        private fun navigateToFlashCompose(navController: NavHostController) = navController.navigate("flash-compose")

        private fun navigateToFlashes(navController: NavHostController, authorJid: String?) =
            navController.navigate("flashes?author=${Uri.encode(authorJid ?: "")}")

        private fun navigateToRoomSupportTrend(navController: NavHostController) =
            navController.navigate("room-support-trend")

        private fun navigateToRoomSupportAdmin(navController: NavHostController) =
            navController.navigate("room-support-admin")

        private fun disconnectAndNavigate(activity: MainActivity, scope: CoroutineScope, navController: NavHostController) {
            val job = activity.xmppManager.disconnect()
            // The navigation waits until the disconnect job has finished before opening calls.
            scope.launch { job.join(); navController.navigate("calls") }
        }

        private fun navigateToCalls(navController: NavHostController) = navController.navigate("calls")

        @Composable
        private fun AnimatedContentScope.CallsRoute(
            navController: NavHostController,
            connectionState: State<XmppManager.ConnectionState>,
            isLoggedIn: Boolean,
            backStackEntry: NavBackStackEntry,
        ) {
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
         * Sets isGroupChat=false explicitly; msgId and replyId keep their -1 defaults.
         */
        private fun navigateToPrivateChat(navController: NavHostController, uid: String) = navController.navigate("chat/${Uri.encode(uid)}?isGroupChat=false")
        private fun navigateToCallPrivacy(navController: NavHostController) = navController.navigate("call-privacy")

        // ── Voice call composables ─────────────────────────────────────────

        @Composable
        private fun CallRequestStatus(activity: MainActivity, controllerState: State<VoiceCallControllerState>) {
            val busy = controllerState.value.busy
            val vcc = activity.voiceCallController
            // Only busy is forwarded; the dismiss callback is the controller's dismissError.
            VoiceCallRequestStatus(busy, vcc::dismissError)
        }

        @Composable
        private fun VoiceCallOverlay(state: VoiceCallUiState, activity: MainActivity, minimized: MutableState<Boolean>) {
            // A call that cannot minimize is drawn full size even when the saved flag is set. The
            // toggle flips the flag either way.
            val effectiveMinimized = minimized.value && state.canMinimize
            val vcc = activity.voiceCallController
            VoiceCallSurface(
                state = state, minimized = effectiveMinimized,
                onEnd = vcc::declineOrEnd, onToggleMute = { vcc.toggleMute() },
                onAccept = vcc::accept,
                onToggleMinimized = { minimized.value = !minimized.value },
                onSelectRoute = vcc::selectAudioRoute,
            )
        }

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
                // A blank stage title falls back to the localized default.
                val title = state.title.ifBlank { stringResource(R.string.audio_stage_title) }
                Text(title, Modifier.weight(1f), maxLines = 1)
                // The microphone toggle is only offered on a stage where this user may publish.
                if (liveKitState(liveKitStageState).feature == AudioFeature.Stage && liveKitState(liveKitStageState).canPublish) {
                    // muted is read at click time, so the toggle inverts the latest state rather
                    // than the value seen during composition.
                    IconButton(onClick = { controller.setMuted(!liveKitState(liveKitStageState).muted) }) {
                        Icon(
                            imageVector = if (!liveKitState(liveKitStageState).muted) Icons.Filled.Mic else Icons.Filled.MicOff,
                            contentDescription = null,
                        )
                    }
                }
                // Open pushes the room's chat, whose msgId and isGroupChat take their route
                // defaults.
                TextButton(onClick = { navController.navigate("muc/${Uri.encode(state.room)}") }) {
                    Text("Open")
                }
                // Leave hands the stage to the controller.
                TextButton(onClick = { controller.leave() }) {
                    Text("Leave")
                }
            }
        }

        /**
         * Example: code "A B" gives "bundle-offers?code=A%20B".
         */
        private fun navigateToBundleOffers(nav: NavHostController, code: String) = nav.navigate("bundle-offers?code=${Uri.encode(code)}")

    }
}

/**
 * Back from a screen; when nothing is left to pop, goes to login (not signed in and no saved
 * account) or the roster, clearing the back stack.
 */
internal fun navigateBackSafely(
    navController: NavHostController,
    savedAccountAvailable: Boolean,
    connectionState: State<XmppManager.ConnectionState>
) {
    // popBackStack can pop the last entry and still return true, leaving no current destination,
    // so both cases fall through. Example: [roster, settings] simply returns to roster. [settings]
    // alone ends empty and continues to a start target.
    if (!navController.popBackStack() || navController.currentDestination == null) {
        // Example: Authenticated gives roster. Not authenticated but with savedAccountAvailable
        // true also gives roster. Not authenticated and false gives login. "roster" matches the
        // "roster?tab={tab}" pattern with tab 0.
        val target = if (connectionState.value !is XmppManager.ConnectionState.Authenticated && !savedAccountAvailable) "login" else "roster"
        navController.navigate(target) {
            // Clears whatever remains, so the target becomes the only entry.
            popUpTo(navController.graph.id) { inclusive = true }
            launchSingleTop = true
        }
    }
}


// ---- from MainActivity.9.kt
// Composable route contents for games, game progress, settings, wallet, wallet history and bundles.
// Declared elsewhere in MainActivity:
// fun navigateBackSafely(navController: NavHostController, flag: Boolean, connectionState: State<XmppManager.ConnectionState>)
// val xmppManager: XmppManager

@Composable
private fun GamesLibraryRoute(
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    flag: Boolean,
) {
    // Callbacks: back, then opening a game, which first returns to the roster and then hands the
    // game to GamesFeature.open.
    GamesLibraryScreen(
        { navigateBackSafely(navController, flag, connectionState) },
        { game: PlatformGame ->
            // Return to the roster's first tab, keeping the roster entry on the back stack.
            navController.navigate("roster?tab=0") {
                // popUpTo matches the registered pattern string. The existing roster entry stays,
                // and a new tab-0 roster entry is pushed on top of it.
                popUpTo("roster?tab={tab}") {
                    inclusive = false
                }
            }
            GamesFeature.open(game)
        },
    )
}

@Composable
private fun GameProgressRecordsRoute(
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    flag: Boolean,
) {
    GameProgressRecordsScreen({ navigateBackSafely(navController, flag, connectionState) })
}

@Composable
private fun ProfileSettingsRoute(
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    flag: Boolean,
) {
    val viewModel: SettingsViewModel = hiltViewModel()
    ProfileSettingsScreen(
        viewModel,
        { navigateBackSafely(navController, flag, connectionState) },
    )
}

@Composable
private fun WalletRoute(
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    flag: Boolean,
) {
    val viewModel: WalletViewModel = hiltViewModel()
    // The trailing lambda opens wallet-history; the second callback opens subscriptions.
    WalletScreen(
        viewModel,
        { navigateBackSafely(navController, flag, connectionState) },
        { navController.navigate("subscriptions") },
    ) {
        navController.navigate("wallet-history")
    }
}

@Composable
private fun MainActivity.WalletHistoryRoute(
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    flag: Boolean,
) {
    WalletHistoryScreen(
        xmppManager,
        { navigateBackSafely(navController, flag, connectionState) },
    )
}

// Optional string argument that falls back to an empty string.
private fun NavArgumentBuilder.bundleOffersArgument() {
    type = NavType.StringType
    defaultValue = ""
}

@Composable
private fun MainActivity.BundleOffersRoute(
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    flag: Boolean,
    backStackEntry: NavBackStackEntry,
) {
    // A missing code becomes "", the same value the route's default supplies when the query is
    // absent.
    val code = backStackEntry.arguments?.getString("code") ?: ""
    // The four trailing callbacks push the bundle routes without arguments, so "bundle-gifts" gets
    // its empty room default.
    BundleOffersScreen(
        xmppManager,
        code,
        { navigateBackSafely(navController, flag, connectionState) },
        { navController.navigate("bundle-invitations") },
        { navController.navigate("bundle-phrases") },
        { navController.navigate("bundle-gifts") },
        { navController.navigate("bundle-room-plans") },
    )
}

// Optional string argument that falls back to an empty string.
private fun NavArgumentBuilder.bundleGiftsArgument() {
    type = NavType.StringType
    defaultValue = ""
}

@Composable
private fun MainActivity.BundleGiftsRoute(
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    flag: Boolean,
    backStackEntry: NavBackStackEntry,
) {
    val room = backStackEntry.arguments?.getString("room") ?: ""
    BundleGiftsScreen(
        xmppManager,
        room,
        { navigateBackSafely(navController, flag, connectionState) },
    )
}


// ---- from MainActivity.18.kt

@Composable
private fun renderContactMediaGallery(
    activity: MainActivity,
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    showToast: Boolean,
    entry: NavBackStackEntry
) {
    // Decoded once; both message callbacks reuse it to build chat routes.
    val routeJid = Uri.decode(entry.arguments?.getString("jid").orEmpty())
    // A message tap opens the chat scrolled to that id. A reply tap sets both msgId and replyId to
    // it.
    ContactMediaGalleryScreen(
        routeJid,
        activity.xmppManager,
        { navigateBackFromContactMedia(navController, showToast, connectionState) },
        { messageId: Long -> openChatRoute(navController, routeJid, messageId) },
        { messageId: Long -> openChatReplyRoute(navController, routeJid, messageId) }
    )
}

private fun navigateBackFromContactMedia(
    navController: NavHostController,
    showToast: Boolean,
    connectionState: State<XmppManager.ConnectionState>
) {
    navigateBackSafely(navController, showToast, connectionState)
}

private fun openChatRoute(navController: NavHostController, jid: String, messageId: Long) {
    // Example: jid "a@h" and id 9 give "chat/a%40h?msgId=9".
    navController.navigate("chat/${Uri.encode(jid)}?msgId=$messageId")
}

private fun openChatReplyRoute(navController: NavHostController, jid: String, messageId: Long) {
    navController.navigate("chat/${Uri.encode(jid)}?msgId=$messageId&replyId=$messageId")
}


@Composable
private fun renderAccountAdminContent(
    activity: MainActivity,
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    showToast: Boolean,
    entry: NavBackStackEntry
) {
    AccountBoundAdminContent(
        manager = activity.xmppManager,
        onDisplayedAccountChanged = { navigateBackFromAccountAdmin(navController, showToast, connectionState) }
    ) {
        renderAdminCommands(
            entry = entry,
            activity = activity,
            navController = navController,
            connectionState = connectionState,
            showToast = showToast
        )
    }
}

private fun navigateBackFromAccountAdmin(
    navController: NavHostController,
    showToast: Boolean,
    connectionState: State<XmppManager.ConnectionState>
) {
    navigateBackSafely(navController, showToast, connectionState)
}

@Composable
private fun renderAdminCommands(
    entry: NavBackStackEntry,
    activity: MainActivity,
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    showToast: Boolean
) {
    // The jid is decoded from the path; a missing one becomes "".
    AdminCommandsScreen(
        jid = Uri.decode(entry.arguments?.getString("jid").orEmpty()),
        xmppManager = activity.xmppManager,
        onBack = { navigateBackFromAdminCommands(navController, showToast, connectionState) }
    )
}

private fun navigateBackFromAdminCommands(
    navController: NavHostController,
    showToast: Boolean,
    connectionState: State<XmppManager.ConnectionState>
) {
    navigateBackSafely(navController, showToast, connectionState)
}

@Composable
private fun renderRoomSupport(
    activity: MainActivity,
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    showToast: Boolean,
    entry: NavBackStackEntry
) {
    AccountBoundAdminContent(
        manager = activity.xmppManager,
        onDisplayedAccountChanged = { navigateBackFromRoomSupport(navController, showToast, connectionState) }
    ) {
        renderRoomSupportSection(
            entry = entry,
            navController = navController,
            connectionState = connectionState,
            showToast = showToast
        )
    }
}

private fun navigateBackFromRoomSupport(
    navController: NavHostController,
    showToast: Boolean,
    connectionState: State<XmppManager.ConnectionState>
) {
    navigateBackSafely(navController, showToast, connectionState)
}

@Composable
private fun renderRoomSupportSection(
    entry: NavBackStackEntry,
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    showToast: Boolean
) {
    RoomSupportAdminSectionScreen(
        section = entry.arguments?.getString("section").orEmpty(),
        onBack = { navigateBackFromRoomSupportSection(navController, showToast, connectionState) }
    )
}

private fun navigateBackFromRoomSupportSection(
    navController: NavHostController,
    showToast: Boolean,
    connectionState: State<XmppManager.ConnectionState>
) {
    navigateBackSafely(navController, showToast, connectionState)
}


@Composable
private fun renderAdminUsers(
    activity: MainActivity,
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    showToast: Boolean,
    entry: NavBackStackEntry
) {
    AccountBoundAdminContent(
        manager = activity.xmppManager,
        onDisplayedAccountChanged = { navigateBackFromAdminUsers(navController, showToast, connectionState) }
    ) {
        renderUserAdminSection(
            navController = navController,
            connectionState = connectionState,
            showToast = showToast,
            entry = entry
        )
    }
}

private fun navigateBackFromAdminUsers(
    navController: NavHostController,
    showToast: Boolean,
    connectionState: State<XmppManager.ConnectionState>
) {
    navigateBackSafely(navController, showToast, connectionState)
}

@Composable
private fun renderUserAdminSection(
    navController: NavHostController,
    connectionState: State<XmppManager.ConnectionState>,
    showToast: Boolean,
    entry: NavBackStackEntry
) {
    val backAction = { navigateBackFromUserAdmin(navController, showToast, connectionState) }
    // A missing user query becomes "". The room-restrictions branch uses that to choose between
    // the list and the details.
    val routeUser = entry.arguments?.getString("user").orEmpty()
    // Opens the native admin screen for the given operation and user
    val selectOnlineUser = { route: String, user: String -> navigateToNativeAdmin(navController, route, user) }
    // Example: "native-admin/password?user=u1" opens the password screen for "u1".
    // "native-admin/room-restrictions" with no user shows the list, and with a user the details.
    // An unknown or missing operation draws nothing.
    when (entry.arguments?.getString("operation")) {
        "password" -> UserPasswordAdminScreen(onBack = backAction, username = routeUser)
        "delete" -> DeleteUserAdminScreen(onBack = backAction, initialUsername = routeUser)
        "online" -> OnlineUsersAdminScreen(onBack = backAction, onOpenChat = selectOnlineUser)
        "registered" -> RegisteredUsersAdminScreen(onBack = backAction, onOpenChat = selectOnlineUser)
        "room-restrictions" -> {
            if (routeUser.isNotEmpty()) {
                RoomRestrictionDetailsScreen(
                    user = routeUser,
                    onBack = backAction,
                    onOpenAccount = { user ->
                        navigateToRestrictionHistoryAgain(navController, user)
                    }
                )
            } else {
                // From the list, a name opens either its account route or its history route.
                RoomRestrictionListScreen(
                    onBack = backAction,
                    onOpenDetails = { username ->
                        navigateToRestrictionAccount(navController, username)
                    },
                    onOpenHistory = { username ->
                        navigateToRestrictionHistory(navController, username)
                    }
                )
            }
        }
        "announce" -> GeneralAnnouncementScreen(onBack = backAction)
        else -> Unit
    }
}

private fun navigateBackFromUserAdmin(
    navController: NavHostController,
    showToast: Boolean,
    connectionState: State<XmppManager.ConnectionState>
) {
    navigateBackSafely(navController, showToast, connectionState)
}

private fun navigateToNativeAdmin(navController: NavHostController, route: String, username: String) {
    // The route segment comes from the screen and is not encoded; the username is.
    navController.navigate("native-admin/$route?user=${Uri.encode(username)}")
}

private fun navigateToRestrictionHistory(navController: NavHostController, username: String) {
    navController.navigate("room-restriction-history?user=${Uri.encode(username)}")
}

private fun navigateToRestrictionAccount(navController: NavHostController, username: String) {
    navController.navigate("room-restriction-account/${Uri.encode(username)}")
}

private fun navigateToRestrictionHistoryAgain(navController: NavHostController, username: String) {
    navController.navigate("room-restriction-history?user=${Uri.encode(username)}")
}
