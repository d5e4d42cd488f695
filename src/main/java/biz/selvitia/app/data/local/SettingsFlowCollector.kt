/*
 * Turns each raw preferences snapshot into an AppSettings value and passes it to a downstream
 * collector. Every key that is absent falls back to a fixed default. The host fields also fall
 * back when the stored text is blank. The password is not taken from the snapshot. It comes from
 * the repository's secure credential store each time a snapshot arrives. SettingsFlowMap plugs
 * this collector into the upstream preferences flow.
 */
package biz.selvitia.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * Wraps the downstream collector. The repository is held only so the password can be read from
 * secure storage.
 */
internal class SettingsFlowCollector(
    private val collector: FlowCollector<AppSettings>,
    private val repository: AppSettingsRepository
) : FlowCollector<Preferences> {
    /**
     * Runs once for each preferences snapshot the upstream flow emits, and sends exactly one
     * AppSettings downstream for it.
     */
    override suspend fun emit(value: Preferences) {
        // A stored host of "  " fails isNotBlank, so takeIf returns null and AppDefaults.XMPP_HOST
        // is used instead. Port has no blank check, so only a missing key falls back.
        // secureConnection is fixed at true no matter what is stored. lastPassword ignores the
        // snapshot and calls secureCredentials.readPassword() on every emission. So a password
        // change that leaves the preferences untouched is not seen until the next snapshot
        // arrives. Color fields are stored as packed Int values, and a missing text color gives 0.
        // The two status-text fields use orEmpty, so a missing key becomes "".
        val settings = AppSettings(
            host = value.get(AppSettingsRepository.Keys.HOST)?.takeIf { it.isNotBlank() } ?: AppDefaults.XMPP_HOST,
            mucHost = value.get(AppSettingsRepository.Keys.MUC_HOST)?.takeIf { it.isNotBlank() } ?: AppDefaults.MUC_HOST,
            port = value.get(AppSettingsRepository.Keys.PORT) ?: AppDefaults.XMPP_PORT,
            secureConnection = true,
            notificationsEnabled = value.get(AppSettingsRepository.Keys.NOTIFICATIONS) ?: true,
            notificationSoundEnabled = value.get(AppSettingsRepository.Keys.NOTIF_SOUND) ?: true,
            notificationVibrationEnabled = value.get(AppSettingsRepository.Keys.NOTIF_VIBRATION) ?: true,
            inAppNoticesEnabled = value.get(AppSettingsRepository.Keys.IN_APP_NOTICES) ?: true,
            inAppNoticeSoundEnabled = value.get(AppSettingsRepository.Keys.IN_APP_SOUND) ?: true,
            inAppNoticeVibrationEnabled = value.get(AppSettingsRepository.Keys.IN_APP_VIBRATION) ?: true,
            lastUsername = value.get(AppSettingsRepository.Keys.LAST_USERNAME) ?: "",
            lastPassword = repository.secureCredentials.readPassword(),
            uiLanguage = value.get(AppSettingsRepository.Keys.UI_LANGUAGE) ?: "ar",
            defaultMucNickname = value.get(AppSettingsRepository.Keys.DEFAULT_NICKNAME) ?: "",
            enableClickableLinks = value.get(AppSettingsRepository.Keys.ENABLE_CLICKABLE_LINKS) ?: true,
            primaryColor = value.get(AppSettingsRepository.Keys.PRIMARY_COLOR) ?: -10354450,
            themePreset = value.get(AppSettingsRepository.Keys.THEME_PRESET) ?: "moon",
            useDynamicTheming = value.get(AppSettingsRepository.Keys.DYNAMIC_THEMING) ?: false,
            bubbleStyle = value.get(AppSettingsRepository.Keys.BUBBLE_STYLE) ?: "Rounded",
            outgoingBubbleColor = value.get(AppSettingsRepository.Keys.OUTGOING_BUBBLE_COLOR) ?: -10850392,
            incomingBubbleColor = value.get(AppSettingsRepository.Keys.INCOMING_BUBBLE_COLOR) ?: -1775115,
            outgoingBubbleTextColor = value.get(AppSettingsRepository.Keys.OUTGOING_BUBBLE_TEXT_COLOR) ?: 0,
            incomingBubbleTextColor = value.get(AppSettingsRepository.Keys.INCOMING_BUBBLE_TEXT_COLOR) ?: 0,
            messageTextSizeMultiplier = value.get(AppSettingsRepository.Keys.MESSAGE_TEXT_SIZE) ?: 1f,
            fontSizeMultiplier = value.get(AppSettingsRepository.Keys.FONT_SIZE) ?: 1f,
            showAvatarsInChat = value.get(AppSettingsRepository.Keys.SHOW_AVATARS) ?: true,
            autoPlayAnimatedMedia = value.get(AppSettingsRepository.Keys.AUTO_PLAY_ANIMATED_MEDIA) ?: true,
            enableSwipeToReply = value.get(AppSettingsRepository.Keys.SWIPE_TO_REPLY) ?: true,
            showQuickSwitcher = value.get(AppSettingsRepository.Keys.QUICK_SWITCHER) ?: false,
            floatingAudioPlayer = value.get(AppSettingsRepository.Keys.FLOATING_AUDIO_PLAYER) ?: true,
            audioStagesEnabled = value.get(AppSettingsRepository.Keys.AUDIO_STAGES_ENABLED) ?: true,
            incomingVoiceCallsEnabled = value.get(AppSettingsRepository.Keys.INCOMING_VOICE_CALLS_ENABLED) ?: true,
            themeMode = value.get(AppSettingsRepository.Keys.THEME_MODE) ?: "system",
            chatBackgroundPreset = value.get(AppSettingsRepository.Keys.CHAT_BACKGROUND_PRESET) ?: "default",
            enableChatHistory = value.get(AppSettingsRepository.Keys.ENABLE_CHAT_HISTORY) ?: true,
            lastPresenceMode = value.get(AppSettingsRepository.Keys.LAST_PRESENCE_MODE) ?: "available",
            lastStatusText = value.get(AppSettingsRepository.Keys.LAST_STATUS_TEXT).orEmpty(),
            autoAwayEnabled = value.get(AppSettingsRepository.Keys.AUTO_AWAY_ENABLED) ?: false,
            autoAwayStatusText = value.get(AppSettingsRepository.Keys.AUTO_AWAY_STATUS_TEXT).orEmpty(),
            enableRoomParticipantDetails = value.get(AppSettingsRepository.Keys.ROOM_PARTICIPANT_DETAILS) ?: false,
            expandRoomParticipantDetails = value.get(AppSettingsRepository.Keys.EXPAND_ROOM_PARTICIPANT_DETAILS) ?: false,
            autoLogin = value.get(AppSettingsRepository.Keys.AUTO_LOGIN) ?: true
        )
        // Emitting here runs inside the upstream collect, so a slow downstream consumer holds back
        // the next preferences snapshot.
        collector.emit(settings)
    }

}
