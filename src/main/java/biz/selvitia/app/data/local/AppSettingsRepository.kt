package biz.selvitia.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import biz.selvitia.app.data.media.KlipyKind
import biz.selvitia.app.features.chat.model.ConversationControl
import java.security.MessageDigest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

/**
 * Non-sensitive persisted preferences live in DataStore. Legacy plaintext passwords are migrated into
 * SecureCredentialsStore.
 */
class AppSettingsRepository(
    private val context: Context,
) {
    /**
     * Booleans, numbers and colors are all stored as strings. Changing a key name orphans the
     * value stored under the old name.
     */
    object Keys {
        val HOST = stringPreferencesKey("host")
        val MUC_HOST = stringPreferencesKey("muc_host")
        val PORT = stringPreferencesKey("port")
        val SECURE = stringPreferencesKey("secure_connection")
        val NOTIFICATIONS = stringPreferencesKey("notifications_enabled")
        val NOTIF_SOUND = stringPreferencesKey("notif_sound_enabled")
        val NOTIF_VIBRATION = stringPreferencesKey("notif_vibration_enabled")
        val IN_APP_NOTICES = stringPreferencesKey("in_app_notices_enabled")
        val IN_APP_SOUND = stringPreferencesKey("in_app_notice_sound_enabled")
        val IN_APP_VIBRATION = stringPreferencesKey("in_app_notice_vibration_enabled")
        val LAST_USERNAME = stringPreferencesKey("last_username")
        val LAST_PASSWORD = stringPreferencesKey("last_password") // Legacy plaintext key; read to migrate the password into SecureCredentialsStore.
        val UI_LANGUAGE = stringPreferencesKey("ui_language")
        val CONVERSATION_CONTROLS = stringPreferencesKey("conversation_controls")
        val DEFAULT_NICKNAME = stringPreferencesKey("default_muc_nickname")
        val ENABLE_CLICKABLE_LINKS = stringPreferencesKey("enable_clickable_links")
        val PRIMARY_COLOR = stringPreferencesKey("primary_color")
        val THEME_PRESET = stringPreferencesKey("theme_preset")
        val DYNAMIC_THEMING = stringPreferencesKey("use_dynamic_theming")
        val THEME_MODE = stringPreferencesKey("theme_mode")
        val CHAT_BACKGROUND_PRESET = stringPreferencesKey("chat_background_preset")
        val BUBBLE_STYLE = stringPreferencesKey("bubble_style")
        val OUTGOING_BUBBLE_COLOR = stringPreferencesKey("outgoing_bubble_color")
        val INCOMING_BUBBLE_COLOR = stringPreferencesKey("incoming_bubble_color")
        val OUTGOING_BUBBLE_TEXT_COLOR = stringPreferencesKey("outgoing_bubble_text_color")
        val INCOMING_BUBBLE_TEXT_COLOR = stringPreferencesKey("incoming_bubble_text_color")
        val MESSAGE_TEXT_SIZE = stringPreferencesKey("message_text_size_multiplier")
        val FONT_SIZE = stringPreferencesKey("font_size_multiplier")
        val SHOW_AVATARS = stringPreferencesKey("show_avatars_in_chat")
        val AUTO_PLAY_ANIMATED_MEDIA = stringPreferencesKey("auto_play_animated_media")
        val SWIPE_TO_REPLY = stringPreferencesKey("enable_swipe_to_reply")
        val FLOATING_AUDIO_PLAYER = stringPreferencesKey("floating_audio_player")
        val AUDIO_STAGES_ENABLED = stringPreferencesKey("audio_stages_enabled")
        val INCOMING_VOICE_CALLS_ENABLED = stringPreferencesKey("incoming_voice_calls_enabled")
        val QUICK_SWITCHER = stringPreferencesKey("show_quick_switcher")
        val ENABLE_CHAT_HISTORY = stringPreferencesKey("enable_chat_history")
        val LAST_PRESENCE_MODE = stringPreferencesKey("last_presence_mode")
        val LAST_STATUS_TEXT = stringPreferencesKey("last_status_text")
        val AUTO_AWAY_ENABLED = stringPreferencesKey("auto_away_enabled")
        val AUTO_AWAY_STATUS_TEXT = stringPreferencesKey("auto_away_status_text")
        val ROOM_PARTICIPANT_DETAILS = stringPreferencesKey("room_participant_details")
        val EXPAND_ROOM_PARTICIPANT_DETAILS = stringPreferencesKey("expand_room_participant_details")
        val PINNED_CHATS = stringSetPreferencesKey("pinned_chats_list")
        val AUTO_LOGIN = stringPreferencesKey("auto_login_enabled")
    }

    private val secureCredentials = SecureCredentialsStore(context)

    /**
     * Migration runs before the first emission on every new collection, so the first AppSettings
     * already sees a password moved out of the legacy key.
     */
    val settingsFlow: Flow<AppSettings> = flow {
        migrateLegacyPassword()
        emitAll(context.settingsDataStore.data.map { prefs -> prefs.toAppSettings() })
    }

    val pinnedChatsFlow: Flow<Set<String>> = context.settingsDataStore.data.map { prefs ->
        prefs[Keys.PINNED_CHATS] ?: emptySet()
    }

    val conversationControlsFlow: Flow<Map<String, ConversationControl>> =
        context.settingsDataStore.data.map { prefs ->
            decodeConversationControls(prefs[Keys.CONVERSATION_CONTROLS].orEmpty())
        }

    /**
     * This overwrites every key listed in writeTo. Pinned chats, conversation controls and recent
     * Klipy lists are not in AppSettings and are left as they are.
     */
    suspend fun updateSettings(settings: AppSettings) {
        context.settingsDataStore.edit { settings.writeTo(it, this) }
    }

    suspend fun updateLanguage(languageCode: String) {
        context.settingsDataStore.edit { prefs ->
            prefs[Keys.UI_LANGUAGE] = languageCode
        }
    }

    suspend fun setAutoLogin(enabled: Boolean) {
        context.settingsDataStore.edit { prefs ->
            prefs[Keys.AUTO_LOGIN] = enabled.toString()
        }
    }

    suspend fun setFloatingAudioPlayer(enabled: Boolean) {
        context.settingsDataStore.edit { prefs ->
            prefs[Keys.FLOATING_AUDIO_PLAYER] = enabled.toString()
        }
    }

    suspend fun updateLoginCredentials(username: String, password: String) {
        // The password is written before the DataStore edit. Any emission caused by that edit then
        // reads the new password through toAppSettings.
        secureCredentials.writePassword(password)
        context.settingsDataStore.edit { p ->
            p[Keys.LAST_USERNAME] = username
        }
    }

    suspend fun updatePresencePersistence(mode: String, status: String) {
        context.settingsDataStore.edit { p ->
            p[Keys.LAST_PRESENCE_MODE] = mode
            p[Keys.LAST_STATUS_TEXT] = status
        }
    }

    suspend fun toggleChatPin(jid: String) {
        // Stored JIDs are trimmed and lowercased. Callers comparing against pinnedChatsFlow need
        // the same normalization.
        val cleanJid = jid.trim().lowercase()
        context.settingsDataStore.edit { p ->
            val curr = p[Keys.PINNED_CHATS]?.toMutableSet() ?: mutableSetOf()
            if (curr.contains(cleanJid)) curr.remove(cleanJid) else curr.add(cleanJid)
            p[Keys.PINNED_CHATS] = curr
        }
    }

    suspend fun updateConversationControl(
        conversationId: String,
        muteNotifications: Boolean,
        muteMessages: Boolean,
    ) {
        // Ids are trimmed and lowercased to match decodeConversationControls. A blank id is
        // ignored.
        val id = conversationId.trim().lowercase()
        if (id.isBlank()) return
        context.settingsDataStore.edit { prefs ->
            val controls = decodeConversationControls(prefs[Keys.CONVERSATION_CONTROLS].orEmpty()).toMutableMap()
            // An entry with both flags off is removed rather than stored, so the map only ever
            // holds conversations with at least one mute.
            if (!muteNotifications && !muteMessages) {
                controls.remove(id)
            } else {
                controls[id] = ConversationControl(muteNotifications, muteMessages)
            }
            prefs[Keys.CONVERSATION_CONTROLS] = encodeConversationControls(controls)
        }
    }

    suspend fun recentKlipyItems(accountJid: String): List<RecentKlipyItem> {
        val key = recentKlipyKey(accountJid) ?: return emptyList()
        val prefs = context.settingsDataStore.data.first()
        return decodeRecentKlipy(prefs[key].orEmpty())
    }

    suspend fun addRecentKlipyItem(accountJid: String, id: String, kind: KlipyKind) {
        val key = recentKlipyKey(accountJid) ?: return
        // Only ids matching KLIPY_ID are stored, so an id can never contain the ',' or ':' used by
        // the stored format.
        if (!KLIPY_ID.matches(id)) return
        context.settingsDataStore.edit { prefs ->
            val item = RecentKlipyItem(id, kind)
            // The newest item goes first, any equal entry is dropped, and the list is capped at
            // 12. Example: "g:b,s:a" plus sticker a gives "s:a,g:b".
            prefs[key] = (listOf(item) + decodeRecentKlipy(prefs[key].orEmpty()).filterNot { it == item })
                .take(12)
                .joinToString(",") { "${it.kind.tag}:${it.id}" }
        }
    }

    suspend fun clearLoginCredentials() {
        secureCredentials.clearPassword()
        // This clears every DataStore key, not just the username. It also removes all settings,
        // pinned chats, conversation controls and recent Klipy lists.
        context.settingsDataStore.edit { it.clear() }
    }

    private suspend fun migrateLegacyPassword() {
        val prefs = context.settingsDataStore.data.first()
        val legacy = prefs[Keys.LAST_PASSWORD].orEmpty()
        // A password already in the secure store wins. The legacy value is copied only when the
        // store holds none.
        if (legacy.isNotBlank() && secureCredentials.readPassword().isBlank()) {
            secureCredentials.writePassword(legacy)
        }
        // Any non-empty legacy value is removed, even one that was whitespace only and so was not
        // copied.
        if (legacy.isNotEmpty()) {
            context.settingsDataStore.edit { it.remove(Keys.LAST_PASSWORD) }
        }
    }

    private fun decodeConversationControls(raw: String): Map<String, ConversationControl> {
        if (raw.isBlank()) return emptyMap()
        return raw.lineSequence()
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .mapNotNull { line ->
                val parts = line.split('|')
                // Lines without exactly three fields are skipped. Any flag value other than "1"
                // reads as false.
                if (parts.size != 3) return@mapNotNull null
                val jid = parts[0].trim().lowercase()
                if (jid.isBlank()) return@mapNotNull null
                jid to ConversationControl(
                    muteNotifications = parts[1] == "1",
                    muteMessages = parts[2] == "1",
                )
            }
            .toMap()
    }

    private fun encodeConversationControls(controls: Map<String, ConversationControl>): String {
        if (controls.isEmpty()) return ""
        return controls.entries.sortedBy { it.key }.joinToString("\n") { (jid, control) ->
            "$jid|${if (control.muteNotifications) "1" else "0"}|${if (control.muteMessages) "1" else "0"}"
        }
    }

    private fun decodeRecentKlipy(raw: String): List<RecentKlipyItem> =
        raw.split(',')
            .take(12)
            .mapNotNull { entry ->
                val separator = entry.indexOf(':')
                // The kind tag must be exactly one character before ':'. An empty stored string
                // splits into [""] and yields an empty list.
                if (separator != 1) return@mapNotNull null
                val id = entry.substring(2)
                // first() cannot throw here, because separator == 1 means the entry has at least
                // two characters.
                val kind = when (entry.first()) {
                    's' -> KlipyKind.STICKER
                    'g' -> KlipyKind.GIF
                    else -> return@mapNotNull null
                }
                id.takeIf { KLIPY_ID.matches(it) }?.let { RecentKlipyItem(it, kind) }
            }

    // Per-account key: first 12 bytes of the SHA-256 of the normalized JID, hex-encoded.
    private fun recentKlipyKey(accountJid: String): Preferences.Key<String>? {
        // A JID without '@' gets no key, so recent items are neither read nor stored for it.
        val normalizedJid = accountJid.trim().lowercase().takeIf { '@' in it } ?: return null
        // Twelve bytes encode to 24 hex characters, giving a key like "recent_klipy_" plus 24 hex
        // digits. A JID differing only in case or surrounding spaces maps to the same key.
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(normalizedJid.toByteArray())
            .take(12)
            .joinToString("") { "%02x".format(it) }
        return stringPreferencesKey("recent_klipy_$digest")
    }

    private fun Preferences.toAppSettings(): AppSettings = AppSettings(
        host = this[Keys.HOST].orEmpty(),
        callHost = this[Keys.MUC_HOST].orEmpty(),
        port = this[Keys.PORT].orEmpty(),
        secure = this[Keys.SECURE].toBoolean(true),
        notificationsEnabled = this[Keys.NOTIFICATIONS].toBoolean(true),
        notificationSoundEnabled = this[Keys.NOTIF_SOUND].toBoolean(true),
        notificationVibrationEnabled = this[Keys.NOTIF_VIBRATION].toBoolean(true),
        inAppNotificationsEnabled = this[Keys.IN_APP_NOTICES].toBoolean(true),
        inAppNotificationSoundEnabled = this[Keys.IN_APP_SOUND].toBoolean(true),
        inAppNotificationVibrationEnabled = this[Keys.IN_APP_VIBRATION].toBoolean(true),
        lastUsername = this[Keys.LAST_USERNAME].orEmpty(),
        lastPassword = secureCredentials.readPassword().orEmpty(),
        defaultMucNickname = this[Keys.DEFAULT_NICKNAME].orEmpty(),
        enableClickableLinks = this[Keys.ENABLE_CLICKABLE_LINKS].toBoolean(true),
        primaryColor = this[Keys.PRIMARY_COLOR].orEmpty(),
        themePreset = ThemePreset.entries.firstOrNull { it.name == this[Keys.THEME_PRESET] } ?: ThemePreset.VIOLET_STUDIO,
        useDynamicTheming = this[Keys.DYNAMIC_THEMING].toBoolean(false),
        themeMode = ThemeMode.entries.firstOrNull { it.name == this[Keys.THEME_MODE] } ?: ThemeMode.SYSTEM,
        chatBackgroundPreset = ChatBackgroundPreset.entries.firstOrNull { it.name == this[Keys.CHAT_BACKGROUND_PRESET] } ?: ChatBackgroundPreset.GRID,
        bubbleStyle = BubbleStyle.entries.firstOrNull { it.name == this[Keys.BUBBLE_STYLE] } ?: BubbleStyle.GRADIENT,
        outgoingBubbleColor = this[Keys.OUTGOING_BUBBLE_COLOR].toIntColor(AppSettings.DEFAULT_OUTGOING_BUBBLE_COLOR),
        incomingBubbleColor = this[Keys.INCOMING_BUBBLE_COLOR].toIntColor(AppSettings.DEFAULT_INCOMING_BUBBLE_COLOR),
        outgoingBubbleTextColor = this[Keys.OUTGOING_BUBBLE_TEXT_COLOR].toIntColor(AppSettings.DEFAULT_OUTGOING_BUBBLE_TEXT_COLOR),
        incomingBubbleTextColor = this[Keys.INCOMING_BUBBLE_TEXT_COLOR].toIntColor(AppSettings.DEFAULT_INCOMING_BUBBLE_TEXT_COLOR),
        messageTextSizeMultiplier = this[Keys.MESSAGE_TEXT_SIZE]
            .toFloatCoerced(1f, 0.85f, 1.45f),
        fontSizeMultiplier = this[Keys.FONT_SIZE]
            .toFloatCoerced(1f, 0.85f, 1.35f),
        showAvatarsInChat = this[Keys.SHOW_AVATARS].toBoolean(true),
        autoPlayAnimatedMedia = this[Keys.AUTO_PLAY_ANIMATED_MEDIA].toBoolean(false),
        enableSwipeToReply = this[Keys.SWIPE_TO_REPLY].toBoolean(true),
        floatingAudioPlayer = this[Keys.FLOATING_AUDIO_PLAYER].toBoolean(false),
        audioStagesEnabled = this[Keys.AUDIO_STAGES_ENABLED].toBoolean(true),
        incomingVoiceCallsEnabled = this[Keys.INCOMING_VOICE_CALLS_ENABLED].toBoolean(true),
        showQuickSwitcher = this[Keys.QUICK_SWITCHER].toBoolean(false),
        enableChatHistory = this[Keys.ENABLE_CHAT_HISTORY].toBoolean(true),
        lastPresenceMode = this[Keys.LAST_PRESENCE_MODE].orEmpty(),
        lastStatusText = this[Keys.LAST_STATUS_TEXT].orEmpty(),
        autoAwayEnabled = this[Keys.AUTO_AWAY_ENABLED].toBoolean(false),
        autoAwayStatusText = this[Keys.AUTO_AWAY_STATUS_TEXT].orEmpty(),
        roomParticipantDetails = this[Keys.ROOM_PARTICIPANT_DETAILS].toBoolean(true),
        expandRoomParticipantDetails = this[Keys.EXPAND_ROOM_PARTICIPANT_DETAILS].toBoolean(false),
        autoLogin = this[Keys.AUTO_LOGIN].toBoolean(false),
        appLanguage = this[Keys.UI_LANGUAGE].orEmpty().let {
            // A blank or unsupported stored language falls back to the system language.
            if (it.isBlank()) PrimeLanguage.SYSTEM_LANGUAGE else it
        }.takeIf { it in AppLanguage.SUPPORTED_LANGUAGES } ?: PrimeLanguage.SYSTEM_LANGUAGE,
    )

    private suspend fun AppSettings.writeTo(prefs: MutablePreferences, repository: AppSettingsRepository) {
        prefs[Keys.HOST] = host
        prefs[Keys.MUC_HOST] = callHost
        prefs[Keys.PORT] = port
        prefs[Keys.SECURE] = secure.toString()
        prefs[Keys.NOTIFICATIONS] = notificationsEnabled.toString()
        prefs[Keys.NOTIF_SOUND] = notificationSoundEnabled.toString()
        prefs[Keys.NOTIF_VIBRATION] = notificationVibrationEnabled.toString()
        prefs[Keys.IN_APP_NOTICES] = inAppNotificationsEnabled.toString()
        prefs[Keys.IN_APP_SOUND] = inAppNotificationSoundEnabled.toString()
        prefs[Keys.IN_APP_VIBRATION] = inAppNotificationVibrationEnabled.toString()
        prefs[Keys.LAST_USERNAME] = lastUsername
        // This writes the secure store from inside the DataStore edit block, so it takes effect
        // even if the DataStore write itself then fails. A blank password clears the stored one.
        if (lastPassword.isBlank()) repository.secureCredentials.clearPassword() else repository.secureCredentials.writePassword(lastPassword)
        // Every full save drops the legacy plaintext key, whether or not migration has run.
        prefs.remove(Keys.LAST_PASSWORD)
        prefs[Keys.DEFAULT_NICKNAME] = defaultMucNickname
        prefs[Keys.ENABLE_CLICKABLE_LINKS] = enableClickableLinks.toString()
        prefs[Keys.PRIMARY_COLOR] = primaryColor
        prefs[Keys.THEME_PRESET] = themePreset.name
        prefs[Keys.DYNAMIC_THEMING] = useDynamicTheming.toString()
        prefs[Keys.THEME_MODE] = themeMode.name
        prefs[Keys.CHAT_BACKGROUND_PRESET] = chatBackgroundPreset.name
        prefs[Keys.BUBBLE_STYLE] = bubbleStyle.name
        prefs[Keys.OUTGOING_BUBBLE_COLOR] = outgoingBubbleColor.toString()
        prefs[Keys.INCOMING_BUBBLE_COLOR] = incomingBubbleColor.toString()
        prefs[Keys.OUTGOING_BUBBLE_TEXT_COLOR] = outgoingBubbleTextColor.toString()
        prefs[Keys.INCOMING_BUBBLE_TEXT_COLOR] = incomingBubbleTextColor.toString()
        prefs[Keys.MESSAGE_TEXT_SIZE] = messageTextSizeMultiplier.toString()
        prefs[Keys.FONT_SIZE] = fontSizeMultiplier.toString()
        prefs[Keys.SHOW_AVATARS] = showAvatarsInChat.toString()
        prefs[Keys.AUTO_PLAY_ANIMATED_MEDIA] = autoPlayAnimatedMedia.toString()
        prefs[Keys.SWIPE_TO_REPLY] = enableSwipeToReply.toString()
        prefs[Keys.FLOATING_AUDIO_PLAYER] = floatingAudioPlayer.toString()
        prefs[Keys.AUDIO_STAGES_ENABLED] = audioStagesEnabled.toString()
        prefs[Keys.INCOMING_VOICE_CALLS_ENABLED] = incomingVoiceCallsEnabled.toString()
        prefs[Keys.QUICK_SWITCHER] = showQuickSwitcher.toString()
        prefs[Keys.ENABLE_CHAT_HISTORY] = enableChatHistory.toString()
        prefs[Keys.LAST_PRESENCE_MODE] = lastPresenceMode
        prefs[Keys.LAST_STATUS_TEXT] = lastStatusText
        prefs[Keys.AUTO_AWAY_ENABLED] = autoAwayEnabled.toString()
        prefs[Keys.AUTO_AWAY_STATUS_TEXT] = autoAwayStatusText
        prefs[Keys.ROOM_PARTICIPANT_DETAILS] = roomParticipantDetails.toString()
        prefs[Keys.EXPAND_ROOM_PARTICIPANT_DETAILS] = expandRoomParticipantDetails.toString()
        prefs[Keys.AUTO_LOGIN] = autoLogin.toString()
        prefs[Keys.UI_LANGUAGE] = appLanguage
    }

    private companion object {
        const val RECENT_KLIPY_LIMIT = 12
        val KLIPY_ID = Regex("[A-Za-z0-9_-]{1,128}")
    }
}

/**
 * Only "true" or "false" parse. Any other stored text, such as "1" or "TRUE", yields the default.
 */
private fun String?.toBoolean(default: Boolean): Boolean = this?.toBooleanStrictOrNull() ?: default

private fun String?.toIntColor(default: Int): Int = this?.toIntOrNull() ?: default

/**
 * Parsed values are clamped into [min, max], while unparseable ones get the default. Example:
 * "2.0" for message text size reads as 1.45, and "abc" reads as 1.0.
 */
private fun String?.toFloatCoerced(default: Float, min: Float, max: Float): Float =
    this?.toFloatOrNull()?.coerceIn(min, max) ?: default

/**
 * Adding a KlipyKind needs a new tag here and a matching case in decodeRecentKlipy. Otherwise
 * stored items of that kind are dropped on read.
 */
private val KlipyKind.tag: Char
    get() = when (this) {
        KlipyKind.STICKER -> 's'
        KlipyKind.GIF -> 'g'
    }
