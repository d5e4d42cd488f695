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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import biz.selvitia.app.core.security.SecurityDecision
import biz.selvitia.app.core.util.media.PlaybackManager
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.xmpp.ConnectionState
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.audio.AudioStageSessions
import biz.selvitia.app.features.audio.VoiceCallController
import biz.selvitia.app.service.notification.InAppNotices
import biz.selvitia.app.core.security.AppSecurityGuard
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var appSecurityGuard: AppSecurityGuard

    @Inject
    lateinit var audioStageSessions: AudioStageSessions

    @Inject
    lateinit var settingsRepository: AppSettingsRepository

    @Inject
    lateinit var voiceCallController: VoiceCallController

    @Inject
    lateinit var xmppManager: XmppManager
    private var isMediaPip by mutableStateOf(false)
    private var isNativeMediaPip by mutableStateOf(false)
    private var showNotificationExplanation by mutableStateOf(false)
    private var noticeIntentVersion by mutableIntStateOf(0)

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
                    }
                }
            }
        }
        voiceCallController.startMonitoring()
        // Stays null until a decision is reached; setContent reads it, so setting it later
        // recomposes MainContent.
        var appSecurityDecision by mutableStateOf<SecurityDecision?>(null)
        lifecycleScope.launch {
            // Local evaluation runs on the IO dispatcher to keep it off the main thread.
            val localDecision = withContext(Dispatchers.IO) {
                appSecurityGuard.evaluateLocal()
            }
            // A local hard block is final; otherwise the server decides.
            if (localDecision is SecurityDecision.HardBlock) {
                appSecurityDecision = localDecision
                return@launch
            }
            val server =
                settingsRepository.settingsFlow.first().host
            appSecurityDecision = appSecurityGuard.evaluateRemote(server)
        }
        lifecycleScope.launch {
            settingsRepository.settingsFlow.collect { settings ->
                xmppManager.applySettings(settings)
            }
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
            MainContent(this, appSecurityDecision)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent() calls see the new one; bumping the
        // version lets observers react even when the intent looks the same.
        setIntent(intent)
        noticeIntentVersion++
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(
            isInPictureInPictureMode,
            newConfig
        )
        isMediaPip =
            isInPictureInPictureMode
        // The native flag is cleared only when leaving picture-in-picture; entering leaves it as
        // set elsewhere.
        if (!isInPictureInPictureMode) {
            isNativeMediaPip =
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
            InAppNotices.setVisible(xmppManager.encryptedForeground.value)
        }
    }

    override fun onStop() {
        if (::xmppManager.isInitialized) {
            xmppManager.setAppInForeground(
                foreground = false,
                context = this
            )
            InAppNotices.setVisible(xmppManager.encryptedForeground.value)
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
        if (PlaybackManager.isVideoActive()) {
            enterPiPMode()
        }
    }
}
