package biz.selvitia.app.data.local

import unnamed.zt3

/**
 * Every value in settings is written on each call, so this saves the whole snapshot rather than
 * changed fields only.
 */
internal fun AppSettingsRepository.writeSettingsPreferences(
    prefs: zt3,
    settings: AppSettings,
) {
    val keys = AppSettingsRepository.Keys
    // SECURE is always passed true, whatever settings holds.
    prefs.e(keys.SECURE, true)
    prefs.e(keys.NOTIFICATIONS, settings.notificationsEnabled)
    prefs.e(keys.NOTIF_SOUND, settings.notificationSoundEnabled)
    prefs.e(keys.NOTIF_VIBRATION, settings.notificationVibrationEnabled)
    prefs.e(keys.IN_APP_NOTICES, settings.inAppNoticesEnabled)
    prefs.e(keys.IN_APP_SOUND, settings.inAppNoticeSoundEnabled)
    prefs.e(keys.IN_APP_VIBRATION, settings.inAppNoticeVibrationEnabled)
    // A blank username is skipped entirely; a non-blank one is trimmed before being stored.
    if (settings.lastUsername.isNotBlank()) prefs.e(keys.LAST_USERNAME, settings.lastUsername.trim())
    // The password is kept encrypted in the secure store, never in the plain preferences.
    if (settings.lastPassword.isNotBlank()) secureCredentials.writePassword(settings.lastPassword)
    // LAST_PASSWORD is passed to prefs.d on every call, even when settings carries no password. A
    // blank password above never clears the secure copy.
    prefs.d(keys.LAST_PASSWORD)
    prefs.e(keys.UI_LANGUAGE, settings.uiLanguage)
    prefs.e(keys.DEFAULT_NICKNAME, settings.defaultMucNickname)
    prefs.e(keys.ENABLE_CLICKABLE_LINKS, settings.enableClickableLinks)
    prefs.e(keys.PRIMARY_COLOR, settings.primaryColor)
    prefs.e(keys.THEME_PRESET, settings.themePreset)
    prefs.e(keys.DYNAMIC_THEMING, settings.useDynamicTheming)
    prefs.e(keys.THEME_MODE, settings.themeMode)
    prefs.e(keys.CHAT_BACKGROUND_PRESET, settings.chatBackgroundPreset)
    prefs.e(keys.BUBBLE_STYLE, settings.bubbleStyle)
    prefs.e(keys.OUTGOING_BUBBLE_COLOR, settings.outgoingBubbleColor)
    prefs.e(keys.INCOMING_BUBBLE_COLOR, settings.incomingBubbleColor)
    prefs.e(keys.OUTGOING_BUBBLE_TEXT_COLOR, settings.outgoingBubbleTextColor)
    prefs.e(keys.INCOMING_BUBBLE_TEXT_COLOR, settings.incomingBubbleTextColor)
    prefs.e(keys.MESSAGE_TEXT_SIZE, settings.messageTextSizeMultiplier)
    prefs.e(keys.FONT_SIZE, settings.fontSizeMultiplier)
    prefs.e(keys.SHOW_AVATARS, settings.showAvatarsInChat)
    prefs.e(keys.AUTO_PLAY_ANIMATED_MEDIA, settings.autoPlayAnimatedMedia)
    prefs.e(keys.SWIPE_TO_REPLY, settings.enableSwipeToReply)
    prefs.e(keys.QUICK_SWITCHER, settings.showQuickSwitcher)
    prefs.e(keys.ENABLE_CHAT_HISTORY, settings.enableChatHistory)
    prefs.e(keys.AUDIO_STAGES_ENABLED, settings.audioStagesEnabled)
    prefs.e(keys.INCOMING_VOICE_CALLS_ENABLED, settings.incomingVoiceCallsEnabled)
    prefs.e(keys.AUTO_AWAY_ENABLED, settings.autoAwayEnabled)
    prefs.e(keys.AUTO_AWAY_STATUS_TEXT, settings.autoAwayStatusText)
    prefs.e(keys.ROOM_PARTICIPANT_DETAILS, settings.enableRoomParticipantDetails)
    prefs.e(keys.EXPAND_ROOM_PARTICIPANT_DETAILS, settings.expandRoomParticipantDetails)
    prefs.e(keys.AUTO_LOGIN, settings.autoLogin)
}
