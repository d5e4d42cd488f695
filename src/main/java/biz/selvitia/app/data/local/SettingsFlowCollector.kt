package biz.selvitia.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import unnamed.zt3

/**
 * Maps each preferences snapshot to one AppSettings value, and supplies a default for every key
 * that is absent.
 */
private class SettingsFlowCollector(
    private val collector: FlowCollector<AppSettings>,
    private val repository: AppSettingsRepository
) : FlowCollector<zt3> {
    /**
     * Runs once per upstream snapshot. The password comes from secureCredentials, not from this
     * snapshot, so it is read again on every emission.
     */
    override suspend fun emit(value: zt3) {
        // Host and mucHost also fall back when the stored value is blank. Other string keys keep a
        // stored empty value. useTls is always true whatever is stored. The boolean defaults
        // differ: quick switcher, auto-away, dynamic theming and both participant-detail keys
        // default to false, and every other boolean defaults to true.
        val settings = AppSettings(
            host = value.c(AppSettingsRepository.Keys.HOST)?.takeIf { it.isNotBlank() } ?: "xmpp.example",
            mucHost = value.c(AppSettingsRepository.Keys.MUC_HOST)?.takeIf { it.isNotBlank() } ?: "conference.xmpp.example",
            port = value.c(AppSettingsRepository.Keys.PORT) ?: 5222,
            useTls = true,
            notifications = value.c(AppSettingsRepository.Keys.NOTIFICATIONS) ?: true,
            notificationSound = value.c(AppSettingsRepository.Keys.NOTIF_SOUND) ?: true,
            notificationVibration = value.c(AppSettingsRepository.Keys.NOTIF_VIBRATION) ?: true,
            inAppNotificationsEnabled = value.c(AppSettingsRepository.Keys.IN_APP_NOTICES) ?: true,
            inAppSoundEnabled = value.c(AppSettingsRepository.Keys.IN_APP_SOUND) ?: true,
            inAppVibrationEnabled = value.c(AppSettingsRepository.Keys.IN_APP_VIBRATION) ?: true,
            lastUsername = value.c(AppSettingsRepository.Keys.LAST_USERNAME) ?: "",
            lastPassword = repository.secureCredentials.readPassword(),
            uiLanguage = value.c(AppSettingsRepository.Keys.UI_LANGUAGE) ?: "ar",
            defaultNickname = value.c(AppSettingsRepository.Keys.DEFAULT_NICKNAME) ?: "",
            linkPreviewEnabled = value.c(AppSettingsRepository.Keys.ENABLE_CLICKABLE_LINKS) ?: true,
            primaryColor = value.c(AppSettingsRepository.Keys.PRIMARY_COLOR) ?: -10354450,
            themePreset = value.c(AppSettingsRepository.Keys.THEME_PRESET) ?: "moon",
            dynamicTheming = value.c(AppSettingsRepository.Keys.DYNAMIC_THEMING) ?: false,
            bubbleStyle = value.c(AppSettingsRepository.Keys.BUBBLE_STYLE) ?: "Rounded",
            outgoingBubbleColor = value.c(AppSettingsRepository.Keys.OUTGOING_BUBBLE_COLOR) ?: -10850392,
            incomingBubbleColor = value.c(AppSettingsRepository.Keys.INCOMING_BUBBLE_COLOR) ?: -1775115,
            outgoingBubbleTextColor = value.c(AppSettingsRepository.Keys.OUTGOING_BUBBLE_TEXT_COLOR) ?: 0,
            incomingBubbleTextColor = value.c(AppSettingsRepository.Keys.INCOMING_BUBBLE_TEXT_COLOR) ?: 0,
            messageTextSize = value.c(AppSettingsRepository.Keys.MESSAGE_TEXT_SIZE) ?: 1f,
            fontSize = value.c(AppSettingsRepository.Keys.FONT_SIZE) ?: 1f,
            showAvatars = value.c(AppSettingsRepository.Keys.SHOW_AVATARS) ?: true,
            autoPlayAnimatedMedia = value.c(AppSettingsRepository.Keys.AUTO_PLAY_ANIMATED_MEDIA) ?: true,
            swipeToReplyEnabled = value.c(AppSettingsRepository.Keys.SWIPE_TO_REPLY) ?: true,
            quickSwitcherEnabled = value.c(AppSettingsRepository.Keys.QUICK_SWITCHER) ?: false,
            floatingAudioPlayerEnabled = value.c(AppSettingsRepository.Keys.FLOATING_AUDIO_PLAYER) ?: true,
            audioStagesEnabled = value.c(AppSettingsRepository.Keys.AUDIO_STAGES_ENABLED) ?: true,
            incomingVoiceCallsEnabled = value.c(AppSettingsRepository.Keys.INCOMING_VOICE_CALLS_ENABLED) ?: true,
            appearanceMode = value.c(AppSettingsRepository.Keys.THEME_MODE) ?: "system",
            chatBackground = value.c(AppSettingsRepository.Keys.CHAT_BACKGROUND_PRESET) ?: "default",
            chatHistoryEnabled = value.c(AppSettingsRepository.Keys.ENABLE_CHAT_HISTORY) ?: true,
            lastPresenceMode = value.c(AppSettingsRepository.Keys.LAST_PRESENCE_MODE) ?: "available",
            lastStatusText = value.c(AppSettingsRepository.Keys.LAST_STATUS_TEXT).orEmpty(),
            autoAwayEnabled = value.c(AppSettingsRepository.Keys.AUTO_AWAY_ENABLED) ?: false,
            autoAwayStatusText = value.c(AppSettingsRepository.Keys.AUTO_AWAY_STATUS_TEXT).orEmpty(),
            roomParticipantDetailsEnabled = value.c(AppSettingsRepository.Keys.ROOM_PARTICIPANT_DETAILS) ?: false,
            expandRoomParticipantDetails = value.c(AppSettingsRepository.Keys.EXPAND_ROOM_PARTICIPANT_DETAILS) ?: false,
            autoLoginEnabled = value.c(AppSettingsRepository.Keys.AUTO_LOGIN) ?: true
        )
        // Emits exactly one settings value per snapshot, in the collecting coroutine, with no
        // merging or skipping.
        collector.emit(settings)
    }

}
