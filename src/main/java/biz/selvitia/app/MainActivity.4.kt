/*
 * Hosts the app's single Compose screen and gates it on a security decision computed from the
 * build's expected signing digests and version code. A spinner shows while that decision is
 * pending, a lock screen on a hard block, and otherwise the main UI. The main UI stacks dialogs
 * over the navigation graph: soft update, notification explainer, room restriction, global error,
 * in-app notice and announcement. Each dialog is driven by flows from the XMPP manager and
 * voice-call controller, collected as Compose state. Share links from AppLinkRouter are stored in
 * the current back stack entry's saved state and posted as notifications. The activity fields
 * noticeIntentVersion and showNotificationExplanation are snapshot state, so changing them
 * elsewhere in the class recomposes this tree or restarts the effects keyed on them.
 */
package biz.selvitia.app

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationCompat
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import biz.selvitia.app.core.security.SecurityDecision
import biz.selvitia.app.core.sync.canBrowseSavedAccount
import biz.selvitia.app.core.ui.components.PlatformRoomRestrictionDialog
import biz.selvitia.app.core.ui.components.SecurityLockScreen
import biz.selvitia.app.core.ui.components.UpdateActions
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.audio.VoiceCallController
import biz.selvitia.app.service.notification.InAppNoticeHost
import biz.selvitia.app.service.notification.InAppNotices
import biz.selvitia.app.service.notification.rememberAccountNotice
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/** App entry point. */
@AndroidEntryPoint
class MainActivity : ComponentActivity() {

    /**
     * Filled in by Hilt during super.onCreate, so it must not be read before that call; the
     * composition below reads it only after setContent.
     */
    @Inject lateinit var xmppManager: XmppManager
    /**
     * Shared by the microphone result callback and the composition. The permission flag and the
     * call id that drive the effects below come from its state flow.
     */
    @Inject internal lateinit var voiceCallController: VoiceCallController

    /**
     * Snapshot-state counter that keys the intent-handling effect at the bottom. Bumping it reruns
     * that effect even when the connection state and route are unchanged.
     */
    private var noticeIntentVersion by mutableIntStateOf(0)
    /**
     * Gates the notification explainer dialog. Both buttons and an outside dismiss clear it, so it
     * shows again only if something in the class sets it back to true.
     */
    private var showNotificationExplanation by mutableStateOf(false)
    /**
     * Registered as a field initializer, so it exists before the activity is started, as
     * registerForActivityResult requires. The grant result is handed straight to the voice-call
     * controller.
     */
    private val microphoneLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            voiceCallController.onMicrophonePermission(granted)
        }

    /**
     * The security check runs inside setContent, so the first frame shows the spinner and the real
     * content follows once the decision arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            // Splits the comma-separated digest list, trims each entry and drops blanks. For
            // example " ab , ,cd" becomes ["ab", "cd"], and an empty setting yields an empty list.
            val signatures = BuildConfig.APP_SIGNATURE_SHA256
                .split(',')
                .map { it.trim() }
                .filter { it.isNotEmpty() }
            // Returns null until the check finishes, which selects the spinner branch below.
            val securityDecision = rememberSecurityDecision(
                context = LocalContext.current,
                forceDebugBlock = BuildConfig.FORCE_LOCK_SCREEN,
                appVersionCode = BuildConfig.VERSION_CODE,
                expectedSignatureSha256 = signatures
            )
            // Starts from AppSettings.Default, so the frames before the store emits use the
            // default language and proximity settings.
            val settings by appSettingsStore.settings.collectAsState(initial = AppSettings.Default)

            // The value is copied into a local so each branch can smart-cast it to its concrete
            // subtype.
            when (val decision = securityDecision) {
                null -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }

                is SecurityDecision.HardBlock -> SecurityLockScreen(decision = decision)

                is SecurityDecision.Allowed,
                is SecurityDecision.SoftUpdate -> {
                    // Shared by Allowed and SoftUpdate. It survives configuration changes while
                    // this branch stays composed, so a dismissed update prompt stays hidden after
                    // a rotation.
                    val softUpdateDismissed = rememberSaveable { mutableStateOf(false) }
                    // Only show soft-update dialog if not dismissed
                    val softUpdate = decision as? SecurityDecision.SoftUpdate
                    // An outside dismiss and the close button both set the flag, so either one
                    // hides the prompt for good.
                    if (softUpdate != null && !softUpdateDismissed.value) {
                        AlertDialog(
                            onDismissRequest = { softUpdateDismissed.value = true },
                            confirmButton = {
                                TextButton(onClick = { softUpdateDismissed.value = true }) {
                                    Icon(
                                        Icons.Default.Close,
                                        contentDescription = "Dismiss"
                                    )
                                }
                            },
                            title = { Text(text = stringResource(R.string.security_update_title)) },
                            text = {
                                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                                    Text(text = stringResource(R.string.security_update_recommended))
                                    // Receives the update URL taken from the SoftUpdate decision.
                                    UpdateActions(softUpdate.updateUrl)
                                }
                            }
                        )
                    }

                    // Create navigation controller
                    val navController = rememberNavController()

                    // The route is null until the nav graph has a destination, and a null route
                    // keeps the explainer hidden.
                    val backStackEntry by navController.currentBackStackEntryAsState()
                    val currentRoute = backStackEntry?.destination?.route
                    val connectionState by xmppManager.connectionState.collectAsState()
                    val canStartHistorySync = canBrowseSavedAccount(settings)
                    // Notification explainer, shown once signed in and outside login/register.
                    if (showNotificationExplanation &&
                        connectionState is XmppManager.ConnectionState.Authenticated &&
                        currentRoute != null &&
                        currentRoute !in setOf("login", "register") &&
                        (decision !is SecurityDecision.SoftUpdate || softUpdateDismissed.value)
                    ) {
                        // Shows only when the flag is set, the user is authenticated, the route is
                        // known and is neither login nor register, and no soft-update prompt is on
                        // screen. This keeps the two dialogs from stacking.
                        AlertDialog(
                            onDismissRequest = { showNotificationExplanation = false },
                            confirmButton = {
                                TextButton(
                                    onClick = {
                                        showNotificationExplanation = false
                                        requestInitialNotificationPermission()
                                    }
                                ) {
                                    // Continue clears the flag before asking for permission, so
                                    // the explainer does not come back while the system prompt is
                                    // showing.
                                    Text(text = stringResource(R.string.continue_action))
                                }
                            },
                            dismissButton = {
                                TextButton(onClick = { showNotificationExplanation = false }) {
                                    Text(text = stringResource(R.string.later))
                                }
                            },
                            title = { Text(text = stringResource(R.string.notif_explainer_title)) },
                            text = {
                                Text(text = stringResource(R.string.notif_explainer_body))
                            }
                        )
                    }

                    val globalError by xmppManager.globalError.collectAsState()
                    val roomRestrictionNotice by xmppManager.roomRestrictionNotice.collectAsState()
                    // Copies the delegated state into a local so the null check can smart-cast it
                    // for the dialog call.
                    val roomRestriction = roomRestrictionNotice
                    if (roomRestriction != null) {
                        PlatformRoomRestrictionDialog(
                            restriction = roomRestriction,
                            onDismiss = xmppManager::dismissRoomRestrictionNotice,
                        )
                    }
                    val authenticatedJid by xmppManager.authenticatedUserJid.collectAsState()
                    // The notice is looked up for the current authenticated JID in the shared
                    // in-app notice cache, so it changes when the signed-in account changes.
                    val accountNotice = rememberAccountNotice(
                        accountJid = authenticatedJid,
                        cache = InAppNotices.notices,
                    )
                    val announcements by xmppManager.announcements.collectAsState()
                    val voiceCallState by voiceCallController.state.collectAsState()
                    // Null when no call is active.
                    val callSessionId = voiceCallState.call?.callId
                    // Keyed on the call id, so every new call starts with proximity off. For
                    // example, a change of call id from "a" to "b" resets the value to false.
                    var audioProximityEnabled by rememberSaveable(callSessionId) { mutableStateOf(false) }

                    // Re-keys on each change of the nullable flag and launches only when it is
                    // exactly true. A later flip from false back to true prompts again.
                    LaunchedEffect(voiceCallState.microphonePermissionRequired) {
                        if (voiceCallState.microphonePermissionRequired == true) {
                            microphoneLauncher.launch(Manifest.permission.RECORD_AUDIO)
                        }
                    }

                    // Tied to this composition, so work launched through it is cancelled when the
                    // branch leaves composition.
                    val coroutineScope = rememberCoroutineScope()
                    // Collects for as long as this composition lives and restarts only if the
                    // manager or nav controller instance changes.
                    LaunchedEffect(xmppManager, navController) {
                        AppLinkRouter.pendingRoute.collect { link ->
                            if (link.source == AppLinkSource.Share) {
                                // Store deep-link target for optional read (no auto navigation)
                                navController.currentBackStackEntry?.savedStateHandle?.set("deep_link_room", link.destination.value)
                                navController.currentBackStackEntry?.savedStateHandle?.set("deep_link_source", link.source.name)

                                // Post a simple notification for shared rooms
                                val joinedRooms = xmppManager.rooms.value
                                // Uses the name of the matching joined room, or the raw
                                // destination value when no joined room has that JID.
                                val roomName = joinedRooms.firstOrNull { it.jid == link.destination.value }?.name
                                    ?: link.destination.value

                                // Posting goes through the platform NotificationManager, using
                                // this activity as the builder context.
                                val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                val channelId = NotificationChannels.SERVICE_ALERT
                                // Shared links are posted on the SERVICE_ALERT channel and
                                // auto-cancel when tapped.
                                val note = NotificationCompat.Builder(this@MainActivity, channelId)
                                    .setSmallIcon(R.drawable.ic_notification)
                                    .setContentTitle(roomName)
                                    .setContentText(link.destination.value)
                                    .setAutoCancel(true)
                                    .build()
                                // The id is derived from the destination, so a second share of the
                                // same room replaces the earlier notification instead of adding
                                // another.
                                nm.notify("share-${link.destination.value}".hashCode(), note)
                            }
                            // Also track the latest link source
                            navController.currentBackStackEntry?.savedStateHandle?.set("deep_link_source", link.source.name)
                        }
                    }

                    // Everything inside is drawn after the dialogs above in composition order. The
                    // error, notice and announcement dialogs come after NavGraph.
                    Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                        // NavGraph gets its storage services and callbacks here. Google Drive
                        // backup is started with this activity as the context, and notification
                        // checks also use the activity.
                        NavGraph(
                            state = NavGraphState(
                                navController = navController,
                                services = AppServices(
                                    appPreferences = appPreferences,
                                    filePayloadStore = filePayloadStore,
                                    fileStorage = fileStorage,
                                    imagePayloadStore = imagePayloadStore,
                                    appSettingsStore = appSettingsStore,
                                    roomMetadataRepository = roomMetadataRepository,
                                    internalLinkHandler = AppLinkRouter::handleInternalLink,
                                    startGoogleDrive = { account -> GoogleDriveHost.startBackup(this@MainActivity, account) },
                                    stopGoogleDrive = GoogleDriveHost::stopBackup,
                                    isGoogleDriveActive = GoogleDriveHost::isActive,
                                )
                            ),
                            interactions = NavGraphInteractions(
                                onNoticeShown = { instanceId -> appSettingsStore.appendShownNoticeId(instanceId.toString()) },
                                hasRequiredNotifications = { muteRoomJids ->
                                    hasRequiredNotificationPermissions(this@MainActivity, muteRoomJids)
                                },
                                requestNotificationPermission = ::requestNotificationPassiveActivity,
                                requestNotificationAccess = ::requestNotificationAccessPassiveActivity,
                            )
                        )
                        // Dismissing the dialog clears the login error held by the XMPP manager.
                        GlobalErrorDialog(error = globalError, onDismiss = { xmppManager.clearLoginError() })
                        // The shown id is recorded in a coroutine from the composition scope, so
                        // the write is cancelled if this branch leaves composition.
                        InAppNoticeHost(
                            notice = accountNotice,
                            onShown = { instanceId -> coroutineScope.launch { appSettingsStore.appendShownNoticeId(instanceId.toString()) } }
                        )
                        // Only the head of the announcements list is offered. Dismiss and confirm
                        // both mark it seen, so the two are handled the same way.
                        AnnouncementDialog(
                            announcement = announcements.firstOrNull(),
                            onDismiss = { announcement -> announcementManager.markBroadcastSeen(announcement) },
                            onConfirm = { announcement -> announcementManager.markBroadcastSeen(announcement) },
                            microphonePermissionRequired = voiceCallState.microphonePermissionRequired == true,
                            voiceAudioProximityEnabled = settings.voiceAudioProximityEnabled,
                            audioProximityEnabled = audioProximityEnabled,
                            onUpdateAudioProximity = { locked ->
                                audioProximityEnabled = if (
                                    locked && !hasAudioProximityPermission(this@MainActivity)
                                ) {
                                    // Turning proximity on without permission asks for
                                    // BLUETOOTH_CONNECT and leaves the value off. The user must
                                    // toggle again after granting.
                                    AudioProximityPermissionRequest.launch(Manifest.permission.BLUETOOTH_CONNECT)
                                    // With locked true and no permission the result is false. With
                                    // locked false the result is false and no prompt appears.
                                    false
                                } else {
                                    // Reached when turning off, or when turning on with permission
                                    // already held.
                                    locked
                                }
                            },
                        )
                    }

                    // Apply user's language preference
                    LaunchedEffect(settings.uiLanguage) { applyUiLanguage(settings.uiLanguage) }

                    // Reruns whenever the connection state, route or notice counter changes, and
                    // reads the activity's current intent each time. targetRoute is Mentions only
                    // when the show-mentions string extra is present.
                    LaunchedEffect(connectionState, currentRoute, noticeIntentVersion) {
                        handleManualOpenIntent(
                            noticeAction = intent?.getStringExtra(NotificationHelper.EXTRA_NOTICE_ACTION),
                            targetRoute = intent?.getStringExtra(NotificationHelper.EXTRA_SHOW_MENTIONS)?.let { NotificationRoute.Mentions },
                            navController = navController
                        )
                    }

                }
            }
        }
    }
}
