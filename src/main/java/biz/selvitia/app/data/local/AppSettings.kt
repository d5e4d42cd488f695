/*
 * Holds all user settings as one immutable value, with a default for every property: XMPP host,
 * MUC host and port come from AppDefaults, and the rest are literals. Because it is a data class,
 * a caller changes a setting by making a new instance with copy(...), and equality, hashing and
 * copy look only at constructor parameters.
 */
package biz.selvitia.app.data.local

/**
 * Colour properties store packed ARGB Ints. A literal like 0xFF0E7C7B is above Int.MAX_VALUE and
 * is a Long, so toInt() keeps its low 32 bits, which gives a negative Int with full alpha.
 */
data class AppSettings(
    val host: String = AppDefaults.XMPP_HOST,
    val mucHost: String = AppDefaults.MUC_HOST,
    val port: Int = AppDefaults.XMPP_PORT,
    val secureConnection: Boolean = true,  // protected by default
    val notificationsEnabled: Boolean = true,
    // Notification extras
    val notificationSoundEnabled: Boolean = true,
    val notificationVibrationEnabled: Boolean = true,
    // In-app notices
    val inAppNoticesEnabled: Boolean = true,
    // In-app notice extras
    val inAppNoticeSoundEnabled: Boolean = true,
    val inAppNoticeVibrationEnabled: Boolean = true,
    val lastUsername: String = "",
    val lastPassword: String = "",
    val uiLanguage: String = "ar",
    val defaultMucNickname: String = "",
    val enableClickableLinks: Boolean = true,
    val primaryColor: Int = 0xFF0E7C7B.toInt(),
    val themePreset: String = "syria",
    val useDynamicTheming: Boolean = false,
    val bubbleStyle: String = "Rounded",
    val outgoingBubbleColor: Int = 0xFF17A2A1.toInt(),
    val incomingBubbleColor: Int = 0xFFE4F1F0.toInt(),
    val outgoingBubbleTextColor: Int = 0,
    val incomingBubbleTextColor: Int = 0,
    val messageTextSizeMultiplier: Float = 1.0f,
    val fontSizeMultiplier: Float = 1.0f,
    val showAvatarsInChat: Boolean = true,
    val autoPlayAnimatedMedia: Boolean = true,
    val enableSwipeToReply: Boolean = true,
    val showQuickSwitcher: Boolean = false,
    val floatingAudioPlayer: Boolean = true,
    val audioStagesEnabled: Boolean = true,
    // Incoming voice calls
    val incomingVoiceCallsEnabled: Boolean = true,
    // وضع الثيم
    val themeMode: String = "system",
    val chatBackgroundPreset: String = "default",
    val enableChatHistory: Boolean = true,
    // XMPP presence/status fields
    val lastPresenceMode: String = "available",
    val lastStatusText: String = "",
    val autoAwayEnabled: Boolean = false,
    val autoAwayStatusText: String = "",
    val enableRoomParticipantDetails: Boolean = false,
    val expandRoomParticipantDetails: Boolean = false,
    // Auto login
    val autoLogin: Boolean = true,
    // Contact support
    val developerEmail: String = "contact@mail.example",
    // Error reporting
    val errorReportJid: String = "developer@chat.example"
) {
    // Fixed durations, not part of equality or toString
    val vipDurationMs: Long = 50_000L
    // These body properties cannot be passed to the constructor or to copy(), so every instance
    // has the same values. Here 50_000 ms is 50 seconds, the same as vipDurationMs.
    val silverDurationMs: Long = 50_000L
    // 65_000 ms is 65 seconds, 15 seconds longer than the vip and silver durations.
    val goldDurationMs: Long = 65_000L
}
