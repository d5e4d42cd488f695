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
import androidx.compose.material3.TextButton as ActionButton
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
import androidx.navigation.NavGraphBuilder as SettingsSnapshot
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
import biz.selvitia.app.service.notification.InAppNoticeBanner
import biz.selvitia.app.service.notification.InAppNotices
import biz.selvitia.app.service.notification.openInAppNotice
import biz.selvitia.app.service.notification.rememberAccountNotice

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var xmppManager: XmppManager

    @Inject
    lateinit var audioStageSessions: AudioStageSessions

    @Inject
    internal lateinit var voiceCallController: VoiceCallController

    @Inject
    lateinit var settingsRepository: AppSettingsRepository

    @Inject
    lateinit var appSecurityGuard: AppSecurityGuard

    private var noticeIntentVersion by mutableIntStateOf(0)
    private var showNotificationExplanation by mutableStateOf(false)
    private var mediaPip by mutableStateOf(false)
    private var nativeMediaPip by mutableStateOf(false)
    /**
     * Registered as field initializers because registerForActivityResult must be called before the
     * activity is started.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
    /**
     * The granted flag goes only to the voice call controller.
     */
    internal val voiceCallMicrophonePermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            voiceCallController.onMicrophonePermission(granted)
        }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without this, getIntent() would keep returning the intent that first created the
        // activity.
        setIntent(intent)
        // A Compose state bump, so UI that reads the intent recomposes even when the new intent
        // compares equal to the old one.
        noticeIntentVersion += 1
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(
                state = Lifecycle.State.STARTED
            ) {
                // collectLatest cancels the previous state's refresh when a new state arrives, and
                // repeatOnLifecycle stops collection below STARTED and restarts it on the next
                // start. Returning on Disconnected only ends handling of that one emission.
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
            ConnectionStateWatcher(this@MainActivity).watch(this)
        }
        voiceCallController.startMonitoring()
        // Stays null until a decision is reached; setContent reads it, so setting it later
        // recomposes MainContent.
        val appSecurityDecision = mutableStateOf<SecurityDecision?>(null)
        lifecycleScope.launch {
            // Local evaluation runs on the IO dispatcher to keep it off the main thread.
            val localDecision = withContext(Dispatchers.IO) {
                appSecurityGuard.evaluateLocal()
            }
            // A local hard block is final; otherwise the server decides.
            if (localDecision is SecurityDecision.HardBlock) {
                setSecurityDecision(appSecurityDecision, localDecision)
                return@launch
            }
            val server =
                settingsRepository.settingsFlow.first().host
            setSecurityDecision(appSecurityDecision, appSecurityGuard.evaluateRemote(server))
        }
        lifecycleScope.launch {
            settingsRepository.settingsFlow.collect { settings ->
                xmppManager.applySettings(settings)
            }
        }
        // Keeps the app's language cache (read by SelviTiaApp at start) in step with the settings.
        lifecycleScope.launch {
            settingsRepository.settingsFlow.collect(AppSettingsCollector(this@MainActivity))
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions never
        // show the explanation.
        if (SDK_INT >= 33) {
            val granted = ContextCompat
                .checkSelfPermission(
                    this@MainActivity,
                    android.Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            fun getPrefs(
                act: android.app.Activity
            ): SharedPreferences =
                act.getSharedPreferences(
                    "permission_explanations",
                    Context.MODE_PRIVATE
                )

            // With the default false, the explanation shows until "notifications_seen" is stored,
            // and only while the permission is missing.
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
        enableEdgeToEdge()
        setContent {
            onCreateContent(this, appSecurityDecision)
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(
            isInPictureInPictureMode,
            newConfig
        )
        mediaPip =
            isInPictureInPictureMode
        // The native flag is cleared only when leaving picture-in-picture; entering leaves it as
        // set elsewhere.
        if (!isInPictureInPictureMode) {
            nativeMediaPip =
                false
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so admin status is also refreshed when no connection state change
        // happens.
        xmppManager.restoreUserPresenceAfterAutomaticAway()
        lifecycleScope.launch {
            xmppManager.refreshServerAdminStatus()
        }
    }

    override fun onStart() {
        super.onStart()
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
            xmppManager.setAppInForeground(
                foreground = false,
                context = this
            )
            InAppNotices.isVisible = xmppManager.encryptedForeground.value
        }
        if (!xmppManager.encryptedForeground.value) {
            xmppManager
                .applyAutomaticAwayIfEnabled()
        }
        super.onStop()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        xmppManager
            .applyAutomaticAwayIfEnabled()
        // Leaving the app enters picture-in-picture only while a video is playing.
        if (PlaybackManager.isVideoActive) {
            enterPictureInPictureMode()
        }
    }

    /**
     * Marks the notification explanation as seen, hides it and requests the notification permission.
     */
    private fun acceptNotificationExplanation() {
        // Mode 0 is the private mode; both handlers share this file and key.
        val sharedPreferences = getSharedPreferences("permission_explanations", 0)
        // apply() updates the in-memory value at once and writes to disk in the background.
        sharedPreferences.edit().putBoolean("notifications_seen", true).apply()
        this.showNotificationExplanation = false
        // The request comes after the seen flag is stored, so the explanation stays marked as seen
        // whatever the user answers.
        this.requestPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
    }

    /**
     * Skipping stores the same seen flag as accepting but never requests the permission.
     */
    private fun dismissNotificationExplanationOnly() {
        val sharedPreferences = getSharedPreferences("permission_explanations", 0)
        sharedPreferences.edit().putBoolean("notifications_seen", true).apply()
        this.showNotificationExplanation = false
    }

    @Composable
    private fun notificationExplanationAcceptButton() {
        // Keyed on the activity so the same click lambda survives recomposition and is rebuilt
        // only for a new activity instance.
        val onAccept = remember(this) { { this.acceptNotificationExplanation() } }
        ActionButton(onClick = onAccept) {
            Text(stringResource(R.string.accept_permission_explanation_button))
        }
    }

    @Composable
    private fun notificationExplanationDismissButton() {
        val onDismiss = remember(this) { { this.dismissNotificationExplanationOnly() } }
        ActionButton(onClick = onDismiss) {
            Text(stringResource(R.string.skip_permission_explanation_button))
        }
    }

@Composable
    private fun LoginRoute(navController: NavHostController) {
        val viewModel: LoginViewModel = hiltViewModel()
        LoginScreen(viewModel, remember(navController) { { onRegisterNavigate(navController) } })
    }

private fun onRegisterNavigate(navController: NavHostController) =
        navController.navigate("register")

@Composable
    private fun RegisterRoute(
        navController: NavHostController,
        connectionState: State<XmppManager.ConnectionState>,
        permissionsReady: Boolean
    ) {
        val viewModel: LoginViewModel = hiltViewModel()
        // Back from registration goes through the same guarded path as the other screens instead
        // of a plain popBackStack.
        RegisterScreen(viewModel, remember(navController, connectionState, permissionsReady) { {
            navigateBackSafely(navController, permissionsReady, connectionState)
        } })
    }

    companion object {

        private fun setSecurityDecision(state: MutableState<SecurityDecision?>, decision: SecurityDecision) {
            // Writing the value recomposes every composable that reads this state.
            state.value = decision
        }

        private fun securityDecisionValue(state: MutableState<SecurityDecision?>): SecurityDecision? =
            state.value

        // Shows a loading indicator until the settings are loaded, then the themed app content.
        @Composable
        private fun onCreateContent(activity: MainActivity, state: MutableState<SecurityDecision?>) {
            // The null initial value stands for "nothing emitted yet". Each emission from the flow
            // recomposes this function with the new settings.
            val settings = activity.settingsRepository.settingsFlow.collectAsState(initial = null).value

            if (settings == null) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                // Returning early means the theme and app content are only ever composed once
                // settings are loaded.
                return
            }

            SelviTiaTheme(
                settings
            ) {
                AppContent(activity, settings, state)
            }
        }

        /**
         * The app's screens over the security gate: a spinner until the guard has decided, the
         * lock screen on a hard block, else the soft-update prompt (version policy), the one NavHost (start: roster when signed in, else
         * login) and the notification-permission explanation once signed in.
         */
        @Composable
        private fun AppContent(activity: MainActivity, settings: AppSettings, state: MutableState<SecurityDecision?>) {
            val decision = securityDecisionValue(state)
            if (decision == null) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                return
            }
            if (decision is SecurityDecision.HardBlock) {
                SecurityLockScreen(decision)
                return
            }
            // Saved across recreation, so a dismissed soft-update prompt stays hidden after rotation.
            val softUpdateDismissed = rememberSaveable { mutableStateOf(false) }
            val softUpdate = decision as? SecurityDecision.SoftUpdate
            if (softUpdate != null && !softUpdateDismissed.value) {
                AlertDialog(
                    onDismissRequest = { softUpdateDismissed.value = true },
                    confirmButton = {
                        ActionButton(onClick = { softUpdateDismissed.value = true }) {
                            Text(text = stringResource(R.string.later))
                        }
                    },
                    title = { Text(text = stringResource(R.string.security_update_title)) },
                    text = {
                        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                            Text(text = softUpdate.message)
                            UpdateActions(softUpdate.updateUrl)
                        }
                    }
                )
            }
            val navController = rememberNavController()
            val connectionState = activity.xmppManager.connectionState.collectAsState()
            val activeCallState = activity.voiceCallController.state.collectAsState()
            val scope = rememberCoroutineScope()
            // Message-action buttons navigate here; a call that needs the microphone asks for it.
            LaunchedEffect(navController) { ActionNavigationWatcher(activity, navController).watch(this) }
            // Once signed in: opens a notification's message action or chat, else leaves login.
            val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
            LaunchedEffect(connectionState.value, currentRoute, activity.noticeIntentVersion) {
                MessageActionRouter(activity, currentRoute, navController, connectionState)()
            }
            LaunchedEffect(activeCallState.value.microphonePermissionRequired) {
                VoiceCallPermissionCheck(activity, activeCallState)()
            }
            // Fixed at first composition, like the start destination.
            val isAuthenticated = remember { connectionState.value is ConnectionState.Authenticated }
            val startDestination = remember { if (isAuthenticated) "roster" else "login" }
            // The signed-in account's in-app notices sit over the screens, outside login and register.
            val owner = activity.xmppManager.authenticatedUserJid.collectAsState().value
            val inAppNotice = rememberAccountNotice(owner, InAppNotices.notices)
            Box(modifier = Modifier.fillMaxSize()) {
                NavHost(navController, startDestination, Modifier.fillMaxSize()) {
                    registerAppRoutes(this, navController, activity, connectionState, isAuthenticated, settings, scope, activeCallState)
                }
                if (currentRoute != null && currentRoute !in setOf("login", "register")) {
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
            graph: SettingsSnapshot,
            navController: NavHostController,
            activity: MainActivity,
            connectionState: State<XmppManager.ConnectionState>,
            backEnabled: Boolean,
            settings: AppSettings,
            scope: CoroutineScope,
            roomState: State<*>
        ) {
            // backEnabled is a plain Boolean copied into every lambda when this table is built, so
            // a new value reaches the screens only if registerAppRoutes runs again.
            // connectionState and roomState are passed as State objects, which a screen can read
            // for the current value when it composes. Login receives neither connectionState nor
            // backEnabled, only the controller and the entry.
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
        }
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
    if (!navController.popBackStack() || navController.currentDestination == null) {
        val target = if (connectionState.value !is XmppManager.ConnectionState.Authenticated && !savedAccountAvailable) "login" else "roster"
        navController.navigate(target) {
            popUpTo(navController.graph.id) { inclusive = true }
            launchSingleTop = true
        }
    }
}
