package biz.selvitia.app;

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

import biz.selvitia.app.core.security.AppSecurityGuard
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.audio.AudioStageSessions
import biz.selvitia.app.features.audio.VoiceCallController

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var xmppManager: XmppManager

    @Inject
    lateinit var audioStageSessions: AudioStageSessions

    @Inject
    lateinit var voiceCallController: VoiceCallController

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
    private val voiceCallMicrophonePermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            voiceCallController.onMicrophonePermissionResult(granted)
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
}
