/*
 * Stores the app's preferences in DataStore and exposes them as flows, keeping the password in
 * SecureCredentialsStore. Collecting settingsFlow first moves any plaintext password from
 * DataStore into the secure store, then emits the settings. Each update method runs one DataStore
 * edit, so its changes land together. Per-conversation mute flags are stored as one
 * newline-separated text value. Recent Klipy picks are stored per account under a key derived from
 * a hash of the JID.
 */
package biz.selvitia.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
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
     * Changing a key name orphans the value stored under the old name.
     */
    object Keys {
        val HOST = stringPreferencesKey("host")
        val MUC_HOST = stringPreferencesKey("muc_host")
        val PORT = intPreferencesKey("port")
        val SECURE = booleanPreferencesKey("secure_connection")
        val NOTIFICATIONS = booleanPreferencesKey("notifications_enabled")
        val NOTIF_SOUND = booleanPreferencesKey("notif_sound_enabled")
        val NOTIF_VIBRATION = booleanPreferencesKey("notif_vibration_enabled")
        val IN_APP_NOTICES = booleanPreferencesKey("in_app_notices_enabled")
        val IN_APP_SOUND = booleanPreferencesKey("in_app_notice_sound_enabled")
        val IN_APP_VIBRATION = booleanPreferencesKey("in_app_notice_vibration_enabled")
        val LAST_USERNAME = stringPreferencesKey("last_username")
        val LAST_PASSWORD = stringPreferencesKey("last_password") // Legacy plaintext key; read to migrate the password into SecureCredentialsStore.
        val UI_LANGUAGE = stringPreferencesKey("ui_language")
        val CONVERSATION_CONTROLS = stringPreferencesKey("conversation_controls")
        val DEFAULT_NICKNAME = stringPreferencesKey("default_muc_nickname")
        val ENABLE_CLICKABLE_LINKS = booleanPreferencesKey("enable_clickable_links")
        val PRIMARY_COLOR = intPreferencesKey("primary_color")
        val THEME_PRESET = stringPreferencesKey("theme_preset")
        val DYNAMIC_THEMING = booleanPreferencesKey("use_dynamic_theming")
        val THEME_MODE = stringPreferencesKey("theme_mode")
        val CHAT_BACKGROUND_PRESET = stringPreferencesKey("chat_background_preset")
        val BUBBLE_STYLE = stringPreferencesKey("bubble_style")
        val OUTGOING_BUBBLE_COLOR = intPreferencesKey("outgoing_bubble_color")
        val INCOMING_BUBBLE_COLOR = intPreferencesKey("incoming_bubble_color")
        val OUTGOING_BUBBLE_TEXT_COLOR = intPreferencesKey("outgoing_bubble_text_color")
        val INCOMING_BUBBLE_TEXT_COLOR = intPreferencesKey("incoming_bubble_text_color")
        val MESSAGE_TEXT_SIZE = floatPreferencesKey("message_text_size_multiplier")
        val FONT_SIZE = floatPreferencesKey("font_size_multiplier")
        val SHOW_AVATARS = booleanPreferencesKey("show_avatars_in_chat")
        val AUTO_PLAY_ANIMATED_MEDIA = booleanPreferencesKey("auto_play_animated_media")
        val SWIPE_TO_REPLY = booleanPreferencesKey("enable_swipe_to_reply")
        val FLOATING_AUDIO_PLAYER = booleanPreferencesKey("floating_audio_player")
        val AUDIO_STAGES_ENABLED = booleanPreferencesKey("audio_stages_enabled")
        val INCOMING_VOICE_CALLS_ENABLED = booleanPreferencesKey("incoming_voice_calls_enabled")
        val QUICK_SWITCHER = booleanPreferencesKey("show_quick_switcher")
        val ENABLE_CHAT_HISTORY = booleanPreferencesKey("enable_chat_history")
        val LAST_PRESENCE_MODE = stringPreferencesKey("last_presence_mode")
        val LAST_STATUS_TEXT = stringPreferencesKey("last_status_text")
        val AUTO_AWAY_ENABLED = booleanPreferencesKey("auto_away_enabled")
        val AUTO_AWAY_STATUS_TEXT = stringPreferencesKey("auto_away_status_text")
        val ROOM_PARTICIPANT_DETAILS = booleanPreferencesKey("room_participant_details")
        val EXPAND_ROOM_PARTICIPANT_DETAILS = booleanPreferencesKey("expand_room_participant_details")
        val PINNED_CHATS = stringPreferencesKey("pinned_chats_list")
        val AUTO_LOGIN = booleanPreferencesKey("auto_login_enabled")
    }

    /**
     * Holds the password itself; updateLoginCredentials, clearLoginCredentials and the legacy
     * migration all write to it.
     */
    internal val secureCredentials = SecureCredentialsStore(context)

    /**
     * This is a cold flow, so the legacy password migration runs again each time a new collector
     * starts, before the first settings value is emitted.
     */
    val settingsFlow: Flow<AppSettings> = flow {
        migrateLegacyPassword()
        emitAll(SettingsFlowMap(context.settingsDataStore.data, this@AppSettingsRepository))
    }

    val pinnedChatsFlow: Flow<Set<String>> = PinnedChatsFlow(context.settingsDataStore.data)

    val conversationControlsFlow: Flow<Map<String, ConversationControl>> =
        ConversationControlsFlow(context.settingsDataStore.data, this)

    /**
     * This overwrites every key listed in writeSettingsPreferences. Pinned chats, conversation controls and recent
     * Klipy lists are not in AppSettings and are left as they are.
     */
    suspend fun updateSettings(settings: AppSettings) {
        context.settingsDataStore.edit { writeSettingsPreferences(it, settings) }
    }

    suspend fun updateLanguage(languageCode: String) {
        context.settingsDataStore.edit { prefs -> updateLanguageEdit(prefs, languageCode) }
    }

    suspend fun setAutoLogin(enabled: Boolean) {
        context.settingsDataStore.edit { prefs -> setAutoLoginEdit(prefs, enabled) }
    }

    suspend fun setFloatingAudioPlayer(enabled: Boolean) {
        context.settingsDataStore.edit { prefs -> setFloatingAudioPlayerEdit(prefs, enabled) }
    }

    suspend fun updateLoginCredentials(username: String, password: String) {
        // The password is written before the DataStore edit. Any emission caused by that edit then
        // reads the new password through SettingsFlowCollector.
        secureCredentials.writePassword(password)
        context.settingsDataStore.edit { p -> updateLoginCredentialsEdit(p, username) }
    }

    suspend fun updatePresencePersistence(mode: String, status: String) {
        context.settingsDataStore.edit { p -> updatePresencePersistenceEdit(p, mode, status) }
    }

    suspend fun toggleChatPin(jid: String) {
        val cleanJid = jid.trim().lowercase()
        context.settingsDataStore.edit { p -> toggleChatPinEdit(p, cleanJid) }
    }

    suspend fun updateConversationControl(
        conversationId: String,
        muteNotifications: Boolean,
        muteMessages: Boolean,
    ) {
        // The ID is normalized the same way decodeConversationControls normalizes stored JIDs, so
        // a lookup by either form finds one entry; a blank ID skips the edit entirely.
        val id = conversationId.trim().lowercase()
        if (id.isBlank()) return
        context.settingsDataStore.edit { prefs ->
            val controls = decodeConversationControls(prefs[Keys.CONVERSATION_CONTROLS].orEmpty()).toMutableMap()
            // Turning both mutes off removes the entry instead of storing "|0|0". As a result,
            // only conversations with at least one mute are stored.
            if (!muteNotifications && !muteMessages) {
                controls.remove(id)
            } else {
                controls[id] = ConversationControl(muteNotifications, muteMessages)
            }
            // When the last entry is removed, the key is set to an empty string rather than
            // deleted; decoding that gives an empty map.
            prefs[Keys.CONVERSATION_CONTROLS] = encodeConversationControls(controls)
        }
    }

    suspend fun recentKlipyItems(accountJid: String): List<RecentKlipyItem> {
        // A JID with no '@' has no key, so it reads as an empty list.
        val key = recentKlipyKey(accountJid) ?: return emptyList()
        // first() reads a single snapshot of the preferences rather than subscribing to changes.
        val prefs = context.settingsDataStore.data.first()
        return decodeRecentKlipy(prefs[key].orEmpty())
    }

    suspend fun addRecentKlipyItem(accountJid: String, id: String, kind: KlipyKind) {
        val key = recentKlipyKey(accountJid) ?: return
        // An invalid ID is dropped before any edit runs, so it can never reach the comma- and
        // colon-delimited stored list.
        if (!KLIPY_ID.matches(id)) return
        context.settingsDataStore.edit { prefs -> AddRecentKlipyItemEdit(this, key, id, kind).edit(prefs) }
    }

    suspend fun clearLoginCredentials() {
        // The password is cleared before the DataStore edit, so emissions caused by that edit
        // cannot still see the old password.
        secureCredentials.clearPassword()
        context.settingsDataStore.edit { clearLoginCredentialsEdit(it) }
    }

    private suspend fun migrateLegacyPassword() {
        val prefs = context.settingsDataStore.data.first()
        val legacy = prefs[Keys.LAST_PASSWORD].orEmpty()
        // A password already in the secure store wins. The legacy value is copied only when it is
        // non-blank and the secure store is blank.
        if (legacy.isNotBlank() && secureCredentials.readPassword().isBlank()) {
            secureCredentials.writePassword(legacy)
        }
        // The check is isNotEmpty rather than isNotBlank. A whitespace-only legacy value is
        // therefore not copied, but it still goes through migrateLegacyPasswordEdit.
        if (legacy.isNotEmpty()) {
            context.settingsDataStore.edit { migrateLegacyPasswordEdit(it) }
        }
    }

    internal fun decodeConversationControls(raw: String): Map<String, ConversationControl> {
        if (raw.isBlank()) return emptyMap()
        return raw.lineSequence()
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .mapNotNull { line ->
                val parts = line.split('|')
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

    /**
     * An empty map encodes to an empty string, which decodeConversationControls reads back as an
     * empty map.
     */
    private fun encodeConversationControls(controls: Map<String, ConversationControl>): String {
        if (controls.isEmpty()) return ""
        return encodeConversationControlsOrder(controls).joinToString("\n") { (jid, control) ->
            "$jid|${if (control.muteNotifications) "1" else "0"}|${if (control.muteMessages) "1" else "0"}"
        }
    }

    /**
     * Only the first 12 comma-separated entries are examined, and this happens before validation,
     * so malformed entries count toward the 12. An empty raw string yields [""], which has no
     * colon and decodes to an empty list. For example, "g:abc_1,s:x9" decodes to GIF abc_1
     * followed by STICKER x9.
     */
    internal fun decodeRecentKlipy(raw: String): List<RecentKlipyItem> =
        raw.split(',')
            .take(12)
            .mapNotNull { entry ->
                val separator = entry.indexOf(':')
                // Requiring the first colon at index 1 guarantees a one-character kind tag and a
                // length of at least 2. That is why entry.first() and substring(2) cannot throw.
                if (separator != 1) return@mapNotNull null
                val id = entry.substring(2)
                val kind = when (entry.first()) {
                    's' -> KlipyKind.STICKER
                    'g' -> KlipyKind.GIF
                    else -> return@mapNotNull null
                }
                id.takeIf { KLIPY_ID.matches(it) }?.let { RecentKlipyItem(it, kind) }
            }

    // Per-account key: first 12 bytes of the SHA-256 of the normalized JID, hex-encoded.
    private fun recentKlipyKey(accountJid: String): Preferences.Key<String>? {
        // Returning null here lets callers treat an account without '@' as having no Klipy
        // history.
        val normalizedJid = accountJid.trim().lowercase().takeIf { '@' in it } ?: return null
        // Kotlin's toByteArray encodes as UTF-8. Each of the 12 bytes formats as two lowercase hex
        // digits, because Formatter prints negative bytes unsigned. The key suffix is therefore 24
        // characters, for example "recent_klipy_" followed by 24 hex digits.
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(normalizedJid.toByteArray())
            .take(12)
            .joinToString("") { "%02x".format(it) }
        return stringPreferencesKey("recent_klipy_$digest")
    }

    private companion object {
        /**
         * This has the same value as the 12 that decodeRecentKlipy passes to take.
         */
        const val RECENT_KLIPY_LIMIT = 12
        /**
         * Allows 1 to 128 letters, digits, underscores or hyphens. A valid ID can therefore never
         * contain the ',' or ':' delimiters used in the stored list.
         */
        val KLIPY_ID = Regex("[A-Za-z0-9_-]{1,128}")
    }
}

/**
 * These are the one-character tags that decodeRecentKlipy maps back: 's' for STICKER and 'g' for
 * GIF.
 */
private val KlipyKind.tag: Char
    get() = when (this) {
        KlipyKind.STICKER -> 's'
        KlipyKind.GIF -> 'g'
    }
