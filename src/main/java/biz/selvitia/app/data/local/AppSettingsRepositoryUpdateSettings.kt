/*
 * Copies every field of an AppSettings into a MutablePreferences being edited, one key per field.
 * The password is the exception: it goes to the repository's secureCredentials store, and its
 * plain key is removed. A few keys do not simply mirror their field, as the comments below note.
 */
package biz.selvitia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Mutates prefs in place and returns nothing, so the caller must supply prefs from an edit that
 * will be committed.
 */
internal fun AppSettingsRepository.writeSettingsPreferences(
    prefs: MutablePreferences,
    settings: AppSettings,
) {
    val keys = AppSettingsRepository.Keys
    prefs.set(keys.HOST, settings.host)
    prefs.set(keys.MUC_HOST, settings.mucHost)
    prefs.set(keys.PORT, settings.port)
    // SECURE is written as true on every call, whatever value the settings carry.
    prefs.set(keys.SECURE, true)
    prefs.set(keys.NOTIFICATIONS, settings.notificationsEnabled)
    prefs.set(keys.NOTIF_SOUND, settings.notificationSoundEnabled)
    prefs.set(keys.NOTIF_VIBRATION, settings.notificationVibrationEnabled)
    prefs.set(keys.IN_APP_NOTICES, settings.inAppNoticesEnabled)
    prefs.set(keys.IN_APP_SOUND, settings.inAppNoticeSoundEnabled)
    prefs.set(keys.IN_APP_VIBRATION, settings.inAppNoticeVibrationEnabled)
    // A blank username leaves any stored value untouched; a non-blank one is stored trimmed, so "
    // bob " becomes "bob".
    if (settings.lastUsername.isNotBlank()) prefs.set(keys.LAST_USERNAME, settings.lastUsername.trim())
    // The password is kept encrypted in the secure store, never in the plain preferences.
    if (settings.lastPassword.isNotBlank()) secureCredentials.writePassword(settings.lastPassword)
    // Runs on every call, so no plaintext copy survives. A blank password never reaches the secure
    // store, so an earlier encrypted one stays. An over-long password makes writePassword throw,
    // which exits here before the later keys are set.
    prefs.remove(keys.LAST_PASSWORD)
    prefs.set(keys.UI_LANGUAGE, settings.uiLanguage)
    prefs.set(keys.DEFAULT_NICKNAME, settings.defaultMucNickname)
    prefs.set(keys.ENABLE_CLICKABLE_LINKS, settings.enableClickableLinks)
    prefs.set(keys.PRIMARY_COLOR, settings.primaryColor)
    prefs.set(keys.THEME_PRESET, settings.themePreset)
    prefs.set(keys.DYNAMIC_THEMING, settings.useDynamicTheming)
    prefs.set(keys.THEME_MODE, settings.themeMode)
    prefs.set(keys.CHAT_BACKGROUND_PRESET, settings.chatBackgroundPreset)
    prefs.set(keys.BUBBLE_STYLE, settings.bubbleStyle)
    prefs.set(keys.OUTGOING_BUBBLE_COLOR, settings.outgoingBubbleColor)
    prefs.set(keys.INCOMING_BUBBLE_COLOR, settings.incomingBubbleColor)
    prefs.set(keys.OUTGOING_BUBBLE_TEXT_COLOR, settings.outgoingBubbleTextColor)
    prefs.set(keys.INCOMING_BUBBLE_TEXT_COLOR, settings.incomingBubbleTextColor)
    prefs.set(keys.MESSAGE_TEXT_SIZE, settings.messageTextSizeMultiplier)
    prefs.set(keys.FONT_SIZE, settings.fontSizeMultiplier)
    prefs.set(keys.SHOW_AVATARS, settings.showAvatarsInChat)
    prefs.set(keys.AUTO_PLAY_ANIMATED_MEDIA, settings.autoPlayAnimatedMedia)
    prefs.set(keys.SWIPE_TO_REPLY, settings.enableSwipeToReply)
    prefs.set(keys.QUICK_SWITCHER, settings.showQuickSwitcher)
    prefs.set(keys.ENABLE_CHAT_HISTORY, settings.enableChatHistory)
    prefs.set(keys.AUDIO_STAGES_ENABLED, settings.audioStagesEnabled)
    prefs.set(keys.INCOMING_VOICE_CALLS_ENABLED, settings.incomingVoiceCallsEnabled)
    prefs.set(keys.AUTO_AWAY_ENABLED, settings.autoAwayEnabled)
    prefs.set(keys.AUTO_AWAY_STATUS_TEXT, settings.autoAwayStatusText)
    prefs.set(keys.ROOM_PARTICIPANT_DETAILS, settings.enableRoomParticipantDetails)
    prefs.set(keys.EXPAND_ROOM_PARTICIPANT_DETAILS, settings.expandRoomParticipantDetails)
    prefs.set(keys.AUTO_LOGIN, settings.autoLogin)
}
